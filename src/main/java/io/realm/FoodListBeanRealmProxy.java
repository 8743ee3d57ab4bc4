package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.eldaro.Bean.FoodCartServingSizeBean;
import com.eldaro.Bean.FoodListBean;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.OsObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FoodListBean so a managed object can be used wherever the model type is expected. The
 * realmGet$/realmSet$ overrides below read and write the row held in proxyState, and each one
 * first checks that the owning Realm can still be used. The class also implements
 * RealmObjectProxy, which lets the static helpers reach any managed instance's ProxyState, and
 * through it the Realm and row index behind that instance.
 */
public class FoodListBeanRealmProxy extends FoodListBean
        implements RealmObjectProxy, FoodListBeanRealmProxyInterface {

    /**
     * Holds the resolved column index for each of the 27 persisted fields. The accessors pass
     * these indices to the Row and Table, so the values must match the real layout of the opened
     * file and not the order in which the fields are declared. An instance is built from a live
     * Table in validateTable, and it can be cloned through the copy overrides so that a mutable
     * and an immutable snapshot can exist side by side.
     */
    static final class FoodListBeanColumnInfo extends ColumnInfo {
        /**
         * The 27 index fields that follow share one naming rule: field name plus "Index". Each one
         * is filled by addColumnDetails in the table constructor and carried over by copy(src,
         * dst). Adding a persisted field means adding it in all three places, or a copy will keep
         * a stale default index of 0.
         */
        long foodIdIndex;
        long userIdIndex;
        long brandNameIndex;
        long foodItemIdIndex;
        long foodNameIndex;
        long foodQuantitiyIndex;
        long foodTypeIndex;
        long foodAttributesIndex;
        long foodCalorieIndex;
        long foodFatIndex;
        long foodCholesterolIndex;
        long foodSodiumIndex;
        long foodProteinIndex;
        long foodSugarsIndex;
        long foodCalciumIndex;
        long foodCarbohydrateIndex;
        long foodIronIndex;
        long foodFiberIndex;
        long foodWeightIndex;
        long foodImageIndex;
        long foodLogDateIndex;
        long createdDateIndex;
        long foodUnitIndex;
        long isCartFoodIndex;
        long isFoodAddedIndex;
        long cartCounterIndex;
        long foodCartServingSizeIndex;

        /**
         * Resolves every column by name against the given table. The SharedRealm parameter is not
         * read here. This constructor is what validateTable uses, so the indices come from the
         * file that is actually open.
         */
        FoodListBeanColumnInfo(SharedRealm realm, Table table) {
            // Passes 27 as the number of column entries, one for each addColumnDetails call below.
            // It is the same count that validateTable demands of the table and that FIELD_NAMES
            // lists, so all of these must change together.
            super(27);
            // addColumnDetails records the name and expected type, then returns the column's index
            // in this table. That is why foodId need not be column 0 if the file was laid out in a
            // different order.
            this.foodIdIndex = addColumnDetails(table, "foodId", RealmFieldType.STRING);
            this.userIdIndex = addColumnDetails(table, "userId", RealmFieldType.STRING);
            this.brandNameIndex = addColumnDetails(table, "brandName", RealmFieldType.STRING);
            this.foodItemIdIndex = addColumnDetails(table, "foodItemId", RealmFieldType.STRING);
            this.foodNameIndex = addColumnDetails(table, "foodName", RealmFieldType.STRING);
            // The string 'foodQuantitiy' must be identical here, in FIELD_NAMES, in
            // createRealmObjectSchema and in validateTable. If they differ, the lookup resolves a
            // different column or validation reports the field as missing.
            this.foodQuantitiyIndex = addColumnDetails(table, "foodQuantitiy", RealmFieldType.STRING);
            this.foodTypeIndex = addColumnDetails(table, "foodType", RealmFieldType.STRING);
            this.foodAttributesIndex = addColumnDetails(table, "foodAttributes", RealmFieldType.STRING);
            this.foodCalorieIndex = addColumnDetails(table, "foodCalorie", RealmFieldType.DOUBLE);
            this.foodFatIndex = addColumnDetails(table, "foodFat", RealmFieldType.DOUBLE);
            this.foodCholesterolIndex = addColumnDetails(table, "foodCholesterol", RealmFieldType.DOUBLE);
            this.foodSodiumIndex = addColumnDetails(table, "foodSodium", RealmFieldType.DOUBLE);
            this.foodProteinIndex = addColumnDetails(table, "foodProtein", RealmFieldType.DOUBLE);
            this.foodSugarsIndex = addColumnDetails(table, "foodSugars", RealmFieldType.DOUBLE);
            this.foodCalciumIndex = addColumnDetails(table, "foodCalcium", RealmFieldType.DOUBLE);
            this.foodCarbohydrateIndex = addColumnDetails(table, "foodCarbohydrate", RealmFieldType.DOUBLE);
            this.foodIronIndex = addColumnDetails(table, "foodIron", RealmFieldType.DOUBLE);
            this.foodFiberIndex = addColumnDetails(table, "foodFiber", RealmFieldType.DOUBLE);
            this.foodWeightIndex = addColumnDetails(table, "foodWeight", RealmFieldType.DOUBLE);
            this.foodImageIndex = addColumnDetails(table, "foodImage", RealmFieldType.STRING);
            this.foodLogDateIndex = addColumnDetails(table, "foodLogDate", RealmFieldType.STRING);
            this.createdDateIndex = addColumnDetails(table, "createdDate", RealmFieldType.INTEGER);
            this.foodUnitIndex = addColumnDetails(table, "foodUnit", RealmFieldType.STRING);
            this.isCartFoodIndex = addColumnDetails(table, "isCartFood", RealmFieldType.INTEGER);
            this.isFoodAddedIndex = addColumnDetails(table, "isFoodAdded", RealmFieldType.INTEGER);
            this.cartCounterIndex = addColumnDetails(table, "cartCounter", RealmFieldType.INTEGER);
            // This list column links to FoodCartServingSizeBean rows. Its index is later passed to
            // getLinkList and nativeGetLinkView rather than to scalar getters.
            this.foodCartServingSizeIndex = addColumnDetails(table, "foodCartServingSize", RealmFieldType.LIST);
        }

        /**
         * The copy constructor lets the base class copy its own state with the requested
         * mutability, then calls copy(src, this) to carry over the 27 index fields, which the base
         * class knows nothing about.
         */
        FoodListBeanColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a fresh instance, so later changes to the copy's indices cannot affect the
            // receiver.
            return new FoodListBeanColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts fail with ClassCastException if a ColumnInfo belonging to another model
            // is passed in. Callers must pair FoodListBeanColumnInfo objects only with each other.
            final FoodListBeanColumnInfo src = (FoodListBeanColumnInfo) rawSrc;
            final FoodListBeanColumnInfo dst = (FoodListBeanColumnInfo) rawDst;
            // A plain field-by-field assignment; the order does not matter because no index
            // depends on another. A field left out here would keep its previous value in dst, so a
            // refreshed schema could leave it pointing at an old column.
            dst.foodIdIndex = src.foodIdIndex;
            dst.userIdIndex = src.userIdIndex;
            dst.brandNameIndex = src.brandNameIndex;
            dst.foodItemIdIndex = src.foodItemIdIndex;
            dst.foodNameIndex = src.foodNameIndex;
            dst.foodQuantitiyIndex = src.foodQuantitiyIndex;
            dst.foodTypeIndex = src.foodTypeIndex;
            dst.foodAttributesIndex = src.foodAttributesIndex;
            dst.foodCalorieIndex = src.foodCalorieIndex;
            dst.foodFatIndex = src.foodFatIndex;
            dst.foodCholesterolIndex = src.foodCholesterolIndex;
            dst.foodSodiumIndex = src.foodSodiumIndex;
            dst.foodProteinIndex = src.foodProteinIndex;
            dst.foodSugarsIndex = src.foodSugarsIndex;
            dst.foodCalciumIndex = src.foodCalciumIndex;
            dst.foodCarbohydrateIndex = src.foodCarbohydrateIndex;
            dst.foodIronIndex = src.foodIronIndex;
            dst.foodFiberIndex = src.foodFiberIndex;
            dst.foodWeightIndex = src.foodWeightIndex;
            dst.foodImageIndex = src.foodImageIndex;
            dst.foodLogDateIndex = src.foodLogDateIndex;
            dst.createdDateIndex = src.createdDateIndex;
            dst.foodUnitIndex = src.foodUnitIndex;
            dst.isCartFoodIndex = src.isCartFoodIndex;
            dst.isFoodAddedIndex = src.isFoodAddedIndex;
            dst.cartCounterIndex = src.cartCounterIndex;
            dst.foodCartServingSizeIndex = src.foodCartServingSizeIndex;
        }
    }

    /**
     * Persisted field names in schema order, exposed through getFieldNames. The list is wrapped as
     * unmodifiable in the static block, so a caller's add or remove throws
     * UnsupportedOperationException instead of changing shared state.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // A temporary mutable list is filled first and only then wrapped. This way FIELD_NAMES
        // never points at a list that is still being built.
        final List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("foodId");
        fieldNames.add("userId");
        fieldNames.add("brandName");
        fieldNames.add("foodItemId");
        fieldNames.add("foodName");
        fieldNames.add("foodQuantitiy");
        fieldNames.add("foodType");
        fieldNames.add("foodAttributes");
        fieldNames.add("foodCalorie");
        fieldNames.add("foodFat");
        fieldNames.add("foodCholesterol");
        fieldNames.add("foodSodium");
        fieldNames.add("foodProtein");
        fieldNames.add("foodSugars");
        fieldNames.add("foodCalcium");
        fieldNames.add("foodCarbohydrate");
        fieldNames.add("foodIron");
        fieldNames.add("foodFiber");
        fieldNames.add("foodWeight");
        fieldNames.add("foodImage");
        fieldNames.add("foodLogDate");
        fieldNames.add("createdDate");
        fieldNames.add("foodUnit");
        fieldNames.add("isCartFood");
        fieldNames.add("isFoodAdded");
        fieldNames.add("cartCounter");
        // The link-list field is last, in the same position it holds in the ColumnInfo constructor
        // and the schema.
        fieldNames.add("foodCartServingSize");
        // unmodifiableList returns a read-only view. Since the backing list is local to this
        // block, nothing else keeps a reference to it that could change it.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Set by realm$injectObjectContext from the thread's object context and used by every accessor
     * to find column positions. It stays null until injection has run.
     */
    private FoodListBeanColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs. That method tests this field to tell
     * whether the proxy is already bound, so it must not be assigned anywhere else first.
     */
    private ProxyState<FoodListBean> proxyState;
    /**
     * A lazily built wrapper around the row's link list. After the first
     * realmGet$foodCartServingSize call, the same RealmList instance is returned each time, so
     * changes made through one reference are visible through the others.
     */
    private RealmList<FoodCartServingSizeBean> foodCartServingSizeRealmList;

    /**
     * The constructor is package-private, so proxies are created from within io.realm. The body
     * dereferences proxyState, so realm$injectObjectContext must already have bound it by the time
     * this body runs; otherwise the call fails with a NullPointerException.
     */
    FoodListBeanRealmProxy() {
        // Marking construction finished ends the construction mode in which setters wrote default
        // values through the Table. From here on, setters go through the normal checked path, and
        // realmSet$foodId starts rejecting changes.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the Realm, row, column info and flags currently stored in
     * BaseRealm.objectContext. Callers such as createOrUpdateUsingJsonObject and copyOrUpdate call
     * objectContext.set before new FoodListBeanRealmProxy() and clear it in a finally block, so
     * the context is valid only during that window.
     */
    @Override
    public void realm$injectObjectContext() {
        // A second call returns at once, so an existing binding to a row is never replaced by
        // whatever the thread context holds later.
        if (this.proxyState != null) {
            return;
        }
        // The context is stored per thread, so constructing a proxy on a thread whose context was
        // not set would bind it to whatever that thread's context holds.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled with this model's column info, as it is wherever
        // this file sets it: with realm.schema.getColumnInfo(FoodListBean.class).
        this.columnInfo = (FoodListBeanColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<FoodListBean>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // When this flag is false, setters called during construction drop their writes. The
        // copyOrUpdate and update-by-key JSON paths pass false, so a constructor cannot overwrite
        // an existing row's values with defaults.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The exclude list is read only by realmSet$foodCartServingSize. It names fields whose
        // construction-time defaults must be skipped because the caller fills them in afterwards.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$foodId() {
        // checkIfValid runs before the row is read, so using the proxy on an unusable Realm fails
        // here instead of reading from the native row.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.foodIdIndex);
    }

    @Override
    public void realmSet$foodId(String value) {
        // While under construction, a foodId write is ignored, because the key was already
        // supplied when the row was created (createObjectInternal or createRowWithPrimaryKey). A
        // constructor that assigns foodId therefore cannot change it.
        if (proxyState.isUnderConstruction()) {
            // the primary key is set when the row is created
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Outside construction, every call throws, even one that passes the current key. The
        // validity check runs first, so a closed Realm reports that problem ahead of the key
        // error.
        throw new io.realm.exceptions.RealmException("Primary key field 'foodId' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.userIdIndex);
    }

    /**
     * This setter is the template for the nullable string fields below. During construction, the
     * write goes to the Table by row index, or is dropped when default values are not accepted.
     * Afterwards, it goes to the Row after a validity check.
     */
    @Override
    public void realmSet$userId(String value) {
        if (proxyState.isUnderConstruction()) {
            // When acceptDefaultValue is false (the copy and update-by-key paths), a value
            // assigned by the constructor is discarded, so the row keeps what the caller writes
            // next or what it already had.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the Row object is used only to find the table and row index. The
            // write itself goes to Table.setString or setNull with a trailing true flag, a form
            // that the post-construction branch does not use.
            final Row row = proxyState.getRow$realm();
            // A null value becomes a column null rather than an empty string, which matches the
            // schema declaring userId as not required.
            if (value == null) {
                row.getTable().setNull(columnInfo.userIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.userIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        // After construction, the normal path validates the Realm and then writes through the Row.
        // The write only succeeds inside a write transaction on the owning Realm.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.userIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.userIdIndex, value);
        }
    }

    @Override
    public String realmGet$brandName() {
        // Returns null when the column holds null, since createRealmObjectSchema declares
        // brandName not required and validateTable insists the column be nullable.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.brandNameIndex);
    }

    @Override
    public void realmSet$brandName(String value) {
        // Follows the same construction-mode rules as realmSet$userId; only the column index
        // differs.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.brandNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.brandNameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.brandNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.brandNameIndex, value);
        }
    }

    @Override
    public String realmGet$foodItemId() {
        // foodItemId is an ordinary optional string column, with no key or index flag, unlike
        // foodId.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.foodItemIdIndex);
    }

    @Override
    public void realmSet$foodItemId(String value) {
        // Uses the same two-branch write as realmSet$userId. Null clears the column, and any other
        // value, including an empty string, is stored as given.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.foodItemIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.foodItemIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.foodItemIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.foodItemIdIndex, value);
        }
    }

    @Override
    public String realmGet$foodName() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads from the column whose index was resolved by name, so this getter is unaffected by
        // where foodName sits in the physical table.
        return proxyState.getRow$realm().getString(columnInfo.foodNameIndex);
    }

    @Override
    public void realmSet$foodName(String value) {
        // Construction-mode writes for foodName are dropped when acceptDefaultValue is false, as
        // for the other string columns.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.foodNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.foodNameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.foodNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.foodNameIndex, value);
        }
    }

    @Override
    public String realmGet$foodQuantitiy() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads the column named 'foodQuantitiy'. The value is a string, so any numeric meaning is
        // left to the caller to parse.
        return proxyState.getRow$realm().getString(columnInfo.foodQuantitiyIndex);
    }

    @Override
    public void realmSet$foodQuantitiy(String value) {
        // Same rules as realmSet$userId, with null stored as a column null.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.foodQuantitiyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.foodQuantitiyIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.foodQuantitiyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.foodQuantitiyIndex, value);
        }
    }

    @Override
    public String realmGet$foodType() {
        proxyState.getRealm$realm().checkIfValid();
        // Returns the raw foodType string with no mapping or checking of allowed values.
        return proxyState.getRow$realm().getString(columnInfo.foodTypeIndex);
    }

    @Override
    public void realmSet$foodType(String value) {
        // Same construction-mode and normal-mode branches as the other nullable string setters.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.foodTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.foodTypeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.foodTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.foodTypeIndex, value);
        }
    }

    @Override
    public String realmGet$foodAttributes() {
        proxyState.getRealm$realm().checkIfValid();
        // Returns the stored foodAttributes string as is; any structure inside it is not
        // interpreted here.
        return proxyState.getRow$realm().getString(columnInfo.foodAttributesIndex);
    }

    @Override
    public void realmSet$foodAttributes(String value) {
        // Same write rules as realmSet$userId. A null clears the column whether or not the object
        // is under construction.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.foodAttributesIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.foodAttributesIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.foodAttributesIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.foodAttributesIndex, value);
        }
    }

    /**
     * The double getters that follow are the non-null counterparts of the string getters. The
     * schema marks these columns required and validateTable rejects nullable ones, so getDouble
     * always has a value to return.
     */
    @Override
    public double realmGet$foodCalorie() {
        proxyState.getRealm$realm().checkIfValid();
        // The (double) cast has no effect on getDouble's result.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodCalorieIndex);
    }

    /**
     * The double setters have no null branch because the parameter is a primitive. The
     * construction-mode write uses Table.setDouble with the trailing true flag, and the
     * normal-mode write uses Row.setDouble.
     */
    @Override
    public void realmSet$foodCalorie(double value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false, a value such as 0.0 assigned by the constructor is
            // skipped, so an existing foodCalorie is not overwritten during copyOrUpdate's proxy
            // construction.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodCalorieIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodCalorieIndex, value);
    }

    @Override
    public double realmGet$foodFat() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column, read with the same validity check as the other getters.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodFatIndex);
    }

    @Override
    public void realmSet$foodFat(double value) {
        // Same construction-mode rule as realmSet$foodCalorie.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodFatIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodFatIndex, value);
    }

    @Override
    public double realmGet$foodCholesterol() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column; the value comes straight from the row.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodCholesterolIndex);
    }

    @Override
    public void realmSet$foodCholesterol(double value) {
        // The construction-mode write is skipped unless default values are accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodCholesterolIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodCholesterolIndex, value);
    }

    @Override
    public double realmGet$foodSodium() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodSodiumIndex);
    }

    @Override
    public void realmSet$foodSodium(double value) {
        // Follows the double-setter pattern described at realmSet$foodCalorie.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodSodiumIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodSodiumIndex, value);
    }

    @Override
    public double realmGet$foodProtein() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodProteinIndex);
    }

    @Override
    public void realmSet$foodProtein(double value) {
        // Follows the double-setter pattern; NaN or infinite values are passed through unchecked.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodProteinIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodProteinIndex, value);
    }

    @Override
    public double realmGet$foodSugars() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodSugarsIndex);
    }

    @Override
    public void realmSet$foodSugars(double value) {
        // Follows the double-setter pattern.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodSugarsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodSugarsIndex, value);
    }

    @Override
    public double realmGet$foodCalcium() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodCalciumIndex);
    }

    @Override
    public void realmSet$foodCalcium(double value) {
        // Follows the double-setter pattern.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodCalciumIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodCalciumIndex, value);
    }

    @Override
    public double realmGet$foodCarbohydrate() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodCarbohydrateIndex);
    }

    @Override
    public void realmSet$foodCarbohydrate(double value) {
        // Follows the double-setter pattern.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodCarbohydrateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodCarbohydrateIndex, value);
    }

    @Override
    public double realmGet$foodIron() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodIronIndex);
    }

    @Override
    public void realmSet$foodIron(double value) {
        // Follows the double-setter pattern.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodIronIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodIronIndex, value);
    }

    @Override
    public double realmGet$foodFiber() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodFiberIndex);
    }

    @Override
    public void realmSet$foodFiber(double value) {
        // Follows the double-setter pattern.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodFiberIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodFiberIndex, value);
    }

    @Override
    public double realmGet$foodWeight() {
        proxyState.getRealm$realm().checkIfValid();
        // Required double column, the last of the eleven nutrient and weight doubles.
        return (double) proxyState.getRow$realm().getDouble(columnInfo.foodWeightIndex);
    }

    @Override
    public void realmSet$foodWeight(double value) {
        // Follows the double-setter pattern.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.foodWeightIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.foodWeightIndex, value);
    }

    @Override
    public String realmGet$foodImage() {
        proxyState.getRealm$realm().checkIfValid();
        // Optional string column; returns null when unset.
        return proxyState.getRow$realm().getString(columnInfo.foodImageIndex);
    }

    @Override
    public void realmSet$foodImage(String value) {
        // Same nullable-string rules as realmSet$userId.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.foodImageIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.foodImageIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.foodImageIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.foodImageIndex, value);
        }
    }

    @Override
    public String realmGet$foodLogDate() {
        proxyState.getRealm$realm().checkIfValid();
        // foodLogDate is stored as a plain string column, not a date type, so its format is
        // whatever callers write.
        return proxyState.getRow$realm().getString(columnInfo.foodLogDateIndex);
    }

    @Override
    public void realmSet$foodLogDate(String value) {
        // Same nullable-string rules; the value is not parsed or checked as a date.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.foodLogDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.foodLogDateIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.foodLogDateIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.foodLogDateIndex, value);
        }
    }

    @Override
    public long realmGet$createdDate() {
        proxyState.getRealm$realm().checkIfValid();
        // createdDate is a required INTEGER column read as a full 64-bit long, so no narrowing
        // happens here, unlike the int fields below.
        return (long) proxyState.getRow$realm().getLong(columnInfo.createdDateIndex);
    }

    @Override
    public void realmSet$createdDate(long value) {
        // Construction-mode writes use Table.setLong with the trailing true flag and are dropped
        // when default values are not accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.createdDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.createdDateIndex, value);
    }

    @Override
    public String realmGet$foodUnit() {
        proxyState.getRealm$realm().checkIfValid();
        // Optional string column.
        return proxyState.getRow$realm().getString(columnInfo.foodUnitIndex);
    }

    @Override
    public void realmSet$foodUnit(String value) {
        // Same nullable-string rules as realmSet$userId.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.foodUnitIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.foodUnitIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.foodUnitIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.foodUnitIndex, value);
        }
    }

    @Override
    public int realmGet$isCartFood() {
        proxyState.getRealm$realm().checkIfValid();
        // The INTEGER column holds 64 bits but the model exposes int, so the (int) cast keeps only
        // the low 32 bits. For example, a stored 4294967297 (2^32 + 1) reads back as 1. Values
        // written through realmSet$isCartFood always fit.
        return (int) proxyState.getRow$realm().getLong(columnInfo.isCartFoodIndex);
    }

    @Override
    public void realmSet$isCartFood(int value) {
        // The int parameter is widened to long for setLong, so every int value round-trips through
        // the getter unchanged.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.isCartFoodIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.isCartFoodIndex, value);
    }

    @Override
    public int realmGet$isFoodAdded() {
        proxyState.getRealm$realm().checkIfValid();
        // Narrowed from the stored long to int, as in realmGet$isCartFood.
        return (int) proxyState.getRow$realm().getLong(columnInfo.isFoodAddedIndex);
    }

    @Override
    public void realmSet$isFoodAdded(int value) {
        // Widened from int to long for storage.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.isFoodAddedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.isFoodAddedIndex, value);
    }

    @Override
    public int realmGet$cartCounter() {
        proxyState.getRealm$realm().checkIfValid();
        // Narrowed from the stored long to int, as in realmGet$isCartFood.
        return (int) proxyState.getRow$realm().getLong(columnInfo.cartCounterIndex);
    }

    @Override
    public void realmSet$cartCounter(int value) {
        // Widened from int to long for storage.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.cartCounterIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.cartCounterIndex, value);
    }

    /**
     * Returns a live RealmList backed by the row's LinkView. It is built on the first call and
     * cached in foodCartServingSizeRealmList, so later calls skip the native lookup and share one
     * instance.
     */
    @Override
    public RealmList<FoodCartServingSizeBean> realmGet$foodCartServingSize() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (foodCartServingSizeRealmList != null) {
            return foodCartServingSizeRealmList;
        } else {
            // getLinkList returns the native link list for this row's list column. The RealmList
            // built next reads and writes through it rather than through a Java-side copy.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.foodCartServingSizeIndex);
            foodCartServingSizeRealmList = new RealmList<FoodCartServingSizeBean>(FoodCartServingSizeBean.class, linkView, proxyState.getRealm$realm());
            return foodCartServingSizeRealmList;
        }
    }

    /**
     * Replaces the row's link list with the given elements. Elements must be valid objects managed
     * by this same Realm by the time they are linked, and a null value just leaves the list empty.
     */
    @Override
    public void realmSet$foodCartServingSize(RealmList<FoodCartServingSizeBean> value) {
        if (proxyState.isUnderConstruction()) {
            // During construction, the write is skipped when defaults are not accepted, or when
            // the caller listed this field in excludeFields (as createOrUpdateUsingJsonObject does
            // when the JSON has the key), so a constructor-assigned list cannot compete with the
            // caller's data.
            if (!proxyState.getAcceptDefaultValue$realm() || proxyState.getExcludeFields$realm().contains("foodCartServingSize")) {
                return;
            }
            // An unmanaged list built by a constructor is rebuilt with managed elements so the
            // link checks below can pass. A managed list is left as is.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<FoodCartServingSizeBean> original = value;
                value = new RealmList<FoodCartServingSizeBean>();
                for (FoodCartServingSizeBean item : original) {
                    // Null entries and already-managed items are kept as they are; unmanaged items
                    // are copied into the Realm with copyToRealm. Any null kept here will fail the
                    // managed-object check below.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Both construction-mode lists that were not skipped and normal calls reach this shared
        // write path.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.foodCartServingSizeIndex);
        // Clearing first makes this a full replace: after the call the link list holds exactly the
        // given elements in order, and a null or empty value leaves it empty.
        links.clear();
        if (value != null) {
            for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
                // Each element is checked before it is linked. An unmanaged, deleted or null
                // element stops the loop with IllegalArgumentException, and entries added before
                // it stay in the list.
                if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                    throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
                }
                // Links cannot cross Realm instances. The check compares BaseRealm references, so
                // even a second instance opened on the same file is rejected.
                if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
                }
                // A link is stored as the target row's index in its own table, which is why the
                // element must already be managed.
                links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Declares the FoodListBean class in a RealmSchema if it is missing and returns it. Building
     * it also makes sure the linked FoodCartServingSizeBean class exists, because the list field
     * needs that target schema.
     */
    @SuppressWarnings("cast")
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        // When the class already exists, it is returned unchanged. Fields are not compared or
        // added, so schema mismatches are left to validateTable.
        if (!realmSchema.contains("FoodListBean")) {
            realmObjectSchema = realmSchema.create("FoodListBean");
            // flags: primary key, indexed, required
            realmObjectSchema.add("foodId", RealmFieldType.STRING, true, true, false);
            // The remaining string fields carry no flags at all, which keeps them nullable;
            // validateTable checks that they are.
            realmObjectSchema.add("userId", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("brandName", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("foodItemId", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("foodName", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("foodQuantitiy", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("foodType", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("foodAttributes", RealmFieldType.STRING, false, false, false);
            // The doubles are added as required, matching their primitive Java type, and
            // validateTable rejects a nullable column for them.
            realmObjectSchema.add("foodCalorie", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodFat", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodCholesterol", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodSodium", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodProtein", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodSugars", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodCalcium", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodCarbohydrate", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodIron", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodFiber", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodWeight", RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.add("foodImage", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("foodLogDate", RealmFieldType.STRING, false, false, false);
            // The long and int fields are also required INTEGER columns, since their Java types
            // cannot hold null.
            realmObjectSchema.add("createdDate", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("foodUnit", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("isCartFood", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("isFoodAdded", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("cartCounter", RealmFieldType.INTEGER, false, false, true);
            // The target class is created first when missing, because
            // realmSchema.get("FoodCartServingSizeBean") on the next line must return a schema to
            // link to.
            if (!realmSchema.contains("FoodCartServingSizeBean")) {
                FoodCartServingSizeBeanRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add("foodCartServingSize", RealmFieldType.LIST, realmSchema.get("FoodCartServingSizeBean"));
        } else {
            // An existing class is returned as is. This also covers the case where the linked
            // class's creation had already added FoodListBean.
            realmObjectSchema = realmSchema.get("FoodListBean");
        }
        return realmObjectSchema;
    }

    /**
     * Checks that the open file's class_FoodListBean table matches this model, and returns the
     * resolved column indices. Any mismatch throws RealmMigrationNeededException carrying the file
     * path, so a file with an outdated layout is stopped before accessors use wrong indices.
     */
    public static FoodListBeanColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Without the table, nothing else can be checked, so this is tested first.
        if (!sharedRealm.hasTable("class_FoodListBean")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'FoodListBean' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_FoodListBean");
        final long columnCount = table.getColumnCount();
        // The column count must be 27 unless extra columns are allowed. For example, 26 columns
        // always throws; 28 columns only logs a debug line when allowExtraColumns is true and
        // throws when it is false.
        if (columnCount != 27) {
            if (columnCount < 27) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 27 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 27 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 27 but was " + columnCount);
            }
        }
        // The name-to-type map lets the later checks test presence and type by name, independent
        // of column order. Extra columns simply sit in the map unused.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the checks because several checks need them
        // (isColumnNullable, getPrimaryKey, getLinkTarget).
        final FoodListBeanColumnInfo columnInfo = new FoodListBeanColumnInfo(sharedRealm, table);

        // The table must have a primary key, and it must sit on the foodId column; a key on any
        // other column fails even if foodId exists.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'foodId' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.foodIdIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field foodId");
            }
        }

        // foodId is checked for presence, STRING type, nullability and a search index, in that
        // order; the first failing check decides the message.
        if (!columnTypes.containsKey("foodId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'foodId' in existing Realm file.");
        }
        // The primary key column has to be nullable, in line with createRealmObjectSchema adding
        // foodId without the required flag.
        if (!table.isColumnNullable(columnInfo.foodIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'foodId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The search index is looked up by name with getColumnIndex here, while the other checks
        // use columnInfo. Both resolve the same column by name.
        if (!table.hasSearchIndex(table.getColumnIndex("foodId"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'foodId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // The optional string fields each get the same three checks: present, STRING type,
        // nullable. A non-nullable column fails because the Java field may hold null.
        if (!columnTypes.containsKey("userId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'userId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'userId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.userIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'userId' is required. Either set @Required to field 'userId' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same optional-string checks for brandName.
        if (!columnTypes.containsKey("brandName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'brandName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("brandName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'brandName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.brandNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'brandName' is required. Either set @Required to field 'brandName' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same optional-string checks for foodItemId.
        if (!columnTypes.containsKey("foodItemId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodItemId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodItemId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'foodItemId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.foodItemIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodItemId' is required. Either set @Required to field 'foodItemId' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same optional-string checks for foodName.
        if (!columnTypes.containsKey("foodName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'foodName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.foodNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodName' is required. Either set @Required to field 'foodName' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same optional-string checks for foodQuantitiy.
        if (!columnTypes.containsKey("foodQuantitiy")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodQuantitiy' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodQuantitiy") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'foodQuantitiy' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.foodQuantitiyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodQuantitiy' is required. Either set @Required to field 'foodQuantitiy' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same optional-string checks for foodType.
        if (!columnTypes.containsKey("foodType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'foodType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.foodTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodType' is required. Either set @Required to field 'foodType' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same optional-string checks for foodAttributes.
        if (!columnTypes.containsKey("foodAttributes")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodAttributes' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodAttributes") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'foodAttributes' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.foodAttributesIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodAttributes' is required. Either set @Required to field 'foodAttributes' or migrate using RealmObjectSchema.setNullable().");
        }
        // The primitive fields take the inverse nullability rule. The column must exist with the
        // right type and must not be nullable, since a stored null could not be returned as a
        // double, long or int.
        if (!columnTypes.containsKey("foodCalorie")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodCalorie' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodCalorie") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodCalorie' in existing Realm file.");
        }
        // This is where the rules for primitives and strings differ: for doubles, a nullable
        // column is the failure case.
        if (table.isColumnNullable(columnInfo.foodCalorieIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodCalorie' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodCalorie' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodFat.
        if (!columnTypes.containsKey("foodFat")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodFat' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodFat") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodFat' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodFatIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodFat' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodFat' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodCholesterol.
        if (!columnTypes.containsKey("foodCholesterol")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodCholesterol' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodCholesterol") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodCholesterol' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodCholesterolIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodCholesterol' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodCholesterol' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodSodium.
        if (!columnTypes.containsKey("foodSodium")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodSodium' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodSodium") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodSodium' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodSodiumIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodSodium' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodSodium' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodProtein.
        if (!columnTypes.containsKey("foodProtein")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodProtein' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodProtein") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodProtein' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodProteinIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodProtein' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodProtein' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodSugars.
        if (!columnTypes.containsKey("foodSugars")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodSugars' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodSugars") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodSugars' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodSugarsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodSugars' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodSugars' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodCalcium.
        if (!columnTypes.containsKey("foodCalcium")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodCalcium' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodCalcium") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodCalcium' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodCalciumIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodCalcium' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodCalcium' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodCarbohydrate.
        if (!columnTypes.containsKey("foodCarbohydrate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodCarbohydrate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodCarbohydrate") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodCarbohydrate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodCarbohydrateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodCarbohydrate' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodCarbohydrate' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodIron.
        if (!columnTypes.containsKey("foodIron")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodIron' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodIron") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodIron' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodIronIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodIron' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodIron' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodFiber.
        if (!columnTypes.containsKey("foodFiber")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodFiber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodFiber") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodFiber' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodFiberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodFiber' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodFiber' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-double checks for foodWeight.
        if (!columnTypes.containsKey("foodWeight")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodWeight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodWeight") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'double' for field 'foodWeight' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.foodWeightIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodWeight' does support null values in the existing Realm file. Use corresponding boxed type for field 'foodWeight' or migrate using RealmObjectSchema.setNullable().");
        }
        // Back to the optional-string rules for foodImage.
        if (!columnTypes.containsKey("foodImage")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodImage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodImage") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'foodImage' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.foodImageIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodImage' is required. Either set @Required to field 'foodImage' or migrate using RealmObjectSchema.setNullable().");
        }
        // Optional-string rules for foodLogDate; the column must be STRING, not a date type.
        if (!columnTypes.containsKey("foodLogDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodLogDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodLogDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'foodLogDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.foodLogDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodLogDate' is required. Either set @Required to field 'foodLogDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // createdDate must be a non-nullable INTEGER column.
        if (!columnTypes.containsKey("createdDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'createdDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createdDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'createdDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.createdDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'createdDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'createdDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // Optional-string rules for foodUnit.
        if (!columnTypes.containsKey("foodUnit")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodUnit' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("foodUnit") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'foodUnit' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.foodUnitIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'foodUnit' is required. Either set @Required to field 'foodUnit' or migrate using RealmObjectSchema.setNullable().");
        }
        // The int fields are stored as INTEGER and must be non-nullable, like createdDate.
        if (!columnTypes.containsKey("isCartFood")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isCartFood' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isCartFood") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'isCartFood' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isCartFoodIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isCartFood' does support null values in the existing Realm file. Use corresponding boxed type for field 'isCartFood' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-INTEGER checks for isFoodAdded.
        if (!columnTypes.containsKey("isFoodAdded")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isFoodAdded' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isFoodAdded") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'isFoodAdded' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isFoodAddedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isFoodAdded' does support null values in the existing Realm file. Use corresponding boxed type for field 'isFoodAdded' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same required-INTEGER checks for cartCounter.
        if (!columnTypes.containsKey("cartCounter")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'cartCounter' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cartCounter") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'cartCounter' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.cartCounterIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'cartCounter' does support null values in the existing Realm file. Use corresponding boxed type for field 'cartCounter' or migrate using RealmObjectSchema.setNullable().");
        }
        // For the list field, both the column and its LIST type are checked. The target class's
        // table must also exist before its layout can be compared.
        if (!columnTypes.containsKey("foodCartServingSize")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'foodCartServingSize'");
        }
        if (columnTypes.get("foodCartServingSize") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'FoodCartServingSizeBean' for field 'foodCartServingSize'");
        }
        if (!sharedRealm.hasTable("class_FoodCartServingSizeBean")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_FoodCartServingSizeBean' for field 'foodCartServingSize'");
        }
        Table table_26 = sharedRealm.getTable("class_FoodCartServingSizeBean");
        // The link target of the list column is compared with the class_FoodCartServingSizeBean
        // table by schema. A list pointing at a table of a different shape is rejected.
        if (!table.getLinkTarget(columnInfo.foodCartServingSizeIndex).hasSameSchema(table_26)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'foodCartServingSize': '" + table.getLinkTarget(columnInfo.foodCartServingSizeIndex).getName() + "' expected - was '" + table_26.getName() + "'");
        }

        // Returned only when every check passed; callers can then use the indices for all 27
        // columns.
        return columnInfo;
    }

    public static String getTableName() {
        // The "class_" prefix plus the class name is the table name that validateTable looks up.
        return "class_FoodListBean";
    }

    public static List<String> getFieldNames() {
        // Returns the shared read-only list, not a copy.
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed FoodListBean from a JSONObject, inside a write transaction the
     * caller has to provide. With update true, an existing row with the same foodId is reused;
     * otherwise a new row is created. Then every key present in the JSON is written, absent keys
     * are left untouched, and nested list entries are handled recursively through
     * FoodCartServingSizeBeanRealmProxy.
     */
    @SuppressWarnings("cast")
    public static FoodListBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Capacity 1 because at most one field, foodCartServingSize, is ever excluded here.
        final List<String> excludeFields = new ArrayList<String>(1);
        FoodListBean obj = null;
        if (update) {
            Table table = realm.getTable(FoodListBean.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true when the key is absent, so with update true a JSON
            // object lacking foodId searches for the row whose key is null.
            if (json.isNull("foodId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                // getString coerces non-string values, so a JSON number 42 looks up the key "42".
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("foodId"));
            }
            // A match binds a proxy to the existing row. No match leaves obj null, and the code
            // falls through to the create path as if update were false.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false, so values the model's constructor assigns do
                    // not overwrite the existing row while the proxy is being built.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(FoodListBean.class), false, Collections.<String>emptyList());
                    obj = new FoodListBeanRealmProxy();
                } finally {
                    // Clearing in finally stops the row binding from leaking into the next proxy
                    // constructed on this thread, even if construction throws.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched.
        if (obj == null) {
            // Excluding the list field makes realmSet$foodCartServingSize ignore a
            // constructor-assigned list, since the JSON's own list is applied further down.
            if (json.has("foodCartServingSize")) {
                excludeFields.add("foodCartServingSize");
            }
            // The key must be present to create a row, but it may be JSON null, which creates a
            // row whose key is null.
            if (json.has("foodId")) {
                if (json.isNull("foodId")) {
                    // The true argument accepts default values, so constructor-assigned fields
                    // other than excluded ones are written to the new row before the JSON values
                    // override them.
                    obj = (FoodListBeanRealmProxy) realm.createObjectInternal(FoodListBean.class, null, true, excludeFields);
                } else {
                    obj = (FoodListBeanRealmProxy) realm.createObjectInternal(FoodListBean.class, json.getString("foodId"), true, excludeFields);
                }
            } else {
                // A new row cannot be created without a key. This throw is only reached when no
                // existing row was found.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'foodId'.");
            }
        }
        // The pattern for the optional strings: a missing key leaves the stored value alone, while
        // an explicit JSON null writes a null.
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$userId(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$userId((String) json.getString("userId"));
            }
        }
        // Same present/null handling as userId.
        if (json.has("brandName")) {
            if (json.isNull("brandName")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$brandName(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$brandName((String) json.getString("brandName"));
            }
        }
        // Same present/null handling as userId.
        if (json.has("foodItemId")) {
            if (json.isNull("foodItemId")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodItemId(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodItemId((String) json.getString("foodItemId"));
            }
        }
        // Same present/null handling as userId.
        if (json.has("foodName")) {
            if (json.isNull("foodName")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodName(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodName((String) json.getString("foodName"));
            }
        }
        // Same present/null handling as userId.
        if (json.has("foodQuantitiy")) {
            if (json.isNull("foodQuantitiy")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodQuantitiy(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodQuantitiy((String) json.getString("foodQuantitiy"));
            }
        }
        // Same present/null handling as userId.
        if (json.has("foodType")) {
            if (json.isNull("foodType")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodType(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodType((String) json.getString("foodType"));
            }
        }
        // Same present/null handling as userId.
        if (json.has("foodAttributes")) {
            if (json.isNull("foodAttributes")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodAttributes(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodAttributes((String) json.getString("foodAttributes"));
            }
        }
        // A JSON null for a required double throws, but fields already written above stay written.
        // Undoing them is up to the caller cancelling the transaction.
        if (json.has("foodCalorie")) {
            if (json.isNull("foodCalorie")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodCalorie' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCalorie((double) json.getDouble("foodCalorie"));
            }
        }
        // Same required-double handling as foodCalorie.
        if (json.has("foodFat")) {
            if (json.isNull("foodFat")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodFat' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodFat((double) json.getDouble("foodFat"));
            }
        }
        // Same required-double handling.
        if (json.has("foodCholesterol")) {
            if (json.isNull("foodCholesterol")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodCholesterol' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCholesterol((double) json.getDouble("foodCholesterol"));
            }
        }
        // Same required-double handling.
        if (json.has("foodSodium")) {
            if (json.isNull("foodSodium")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodSodium' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodSodium((double) json.getDouble("foodSodium"));
            }
        }
        // Same required-double handling.
        if (json.has("foodProtein")) {
            if (json.isNull("foodProtein")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodProtein' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodProtein((double) json.getDouble("foodProtein"));
            }
        }
        // Same required-double handling.
        if (json.has("foodSugars")) {
            if (json.isNull("foodSugars")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodSugars' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodSugars((double) json.getDouble("foodSugars"));
            }
        }
        // Same required-double handling.
        if (json.has("foodCalcium")) {
            if (json.isNull("foodCalcium")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodCalcium' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCalcium((double) json.getDouble("foodCalcium"));
            }
        }
        // Same required-double handling.
        if (json.has("foodCarbohydrate")) {
            if (json.isNull("foodCarbohydrate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodCarbohydrate' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCarbohydrate((double) json.getDouble("foodCarbohydrate"));
            }
        }
        // Same required-double handling.
        if (json.has("foodIron")) {
            if (json.isNull("foodIron")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodIron' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodIron((double) json.getDouble("foodIron"));
            }
        }
        // Same required-double handling.
        if (json.has("foodFiber")) {
            if (json.isNull("foodFiber")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodFiber' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodFiber((double) json.getDouble("foodFiber"));
            }
        }
        // Same required-double handling, the last double.
        if (json.has("foodWeight")) {
            if (json.isNull("foodWeight")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'foodWeight' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodWeight((double) json.getDouble("foodWeight"));
            }
        }
        // Optional-string handling resumes for foodImage.
        if (json.has("foodImage")) {
            if (json.isNull("foodImage")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodImage(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodImage((String) json.getString("foodImage"));
            }
        }
        // Optional-string handling for foodLogDate; the text is stored as given.
        if (json.has("foodLogDate")) {
            if (json.isNull("foodLogDate")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodLogDate(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodLogDate((String) json.getString("foodLogDate"));
            }
        }
        // getLong reads createdDate as a 64-bit value; a JSON null throws as for the doubles.
        if (json.has("createdDate")) {
            if (json.isNull("createdDate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createdDate' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$createdDate((long) json.getLong("createdDate"));
            }
        }
        // Optional-string handling for foodUnit.
        if (json.has("foodUnit")) {
            if (json.isNull("foodUnit")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodUnit(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodUnit((String) json.getString("foodUnit"));
            }
        }
        // getInt fills the int fields, and a JSON null throws.
        if (json.has("isCartFood")) {
            if (json.isNull("isCartFood")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isCartFood' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$isCartFood((int) json.getInt("isCartFood"));
            }
        }
        // Same required-int handling as isCartFood.
        if (json.has("isFoodAdded")) {
            if (json.isNull("isFoodAdded")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFoodAdded' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$isFoodAdded((int) json.getInt("isFoodAdded"));
            }
        }
        // Same required-int handling as isCartFood.
        if (json.has("cartCounter")) {
            if (json.isNull("cartCounter")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'cartCounter' to null.");
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$cartCounter((int) json.getInt("cartCounter"));
            }
        }
        // A JSON null empties the row's link list through the setter. An array replaces the list's
        // contents with one entry per array element, in array order.
        if (json.has("foodCartServingSize")) {
            if (json.isNull("foodCartServingSize")) {
                ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCartServingSize(null);
            } else {
                ((FoodListBeanRealmProxyInterface) obj).realmGet$foodCartServingSize().clear();
                // getJSONArray throws JSONException if the value is not an array, after the list
                // was already cleared.
                JSONArray array = json.getJSONArray("foodCartServingSize");
                for (int i = 0; i < array.length(); i++) {
                    // Each element goes through the linked proxy's own JSON import with the same
                    // update flag, so nested objects with matching keys are reused rather than
                    // duplicated when update is true.
                    FoodCartServingSizeBean item = FoodCartServingSizeBeanRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((FoodListBeanRealmProxyInterface) obj).realmGet$foodCartServingSize().add(item);
                }
            }
        }
        // The returned object is managed; for the update path, it is the proxy bound to the
        // existing row.
        return obj;
    }

    /**
     * Streams one JSON object into a new FoodListBean. Values are gathered on an unmanaged
     * instance, and the FoodListBean row is made only at the end by copyToRealm, so an error
     * thrown mid-stream leaves no FoodListBean row from this call. Unlike the JSONObject variant,
     * there is no update mode.
     */
    @TargetApi(11)
    @SuppressWarnings("cast")
    public static FoodListBean createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Tracks whether foodId appeared at all, since it is checked after the whole object has
        // been read.
        boolean jsonHasPrimaryKey = false;
        // A plain model instance, not a proxy, so the setters below fill Java fields and do not
        // need a transaction.
        FoodListBean obj = new FoodListBean();
        // The reader must be positioned at the start of an object; otherwise beginObject throws
        // IllegalStateException.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys are matched by exact name, and the first matching branch consumes the value.
            if (name.equals("foodId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token has to be consumed before the next nextName call, or the
                    // reader would be left on a value.
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodId(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodId((String) reader.nextString());
                }
                // Set even for an explicit null, so {"foodId": null} passes the key check and
                // yields a row whose key is null.
                jsonHasPrimaryKey = true;
            } else if (name.equals("userId")) {
                // The same null/string handling applies to each optional string key below.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$userId(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$userId((String) reader.nextString());
                }
            } else if (name.equals("brandName")) {
                // Same optional-string handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$brandName(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$brandName((String) reader.nextString());
                }
            } else if (name.equals("foodItemId")) {
                // Same optional-string handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodItemId(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodItemId((String) reader.nextString());
                }
            } else if (name.equals("foodName")) {
                // Same optional-string handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodName(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodName((String) reader.nextString());
                }
            } else if (name.equals("foodQuantitiy")) {
                // Same optional-string handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodQuantitiy(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodQuantitiy((String) reader.nextString());
                }
            } else if (name.equals("foodType")) {
                // Same optional-string handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodType(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodType((String) reader.nextString());
                }
            } else if (name.equals("foodAttributes")) {
                // Same optional-string handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodAttributes(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodAttributes((String) reader.nextString());
                }
            } else if (name.equals("foodCalorie")) {
                // For required doubles, a null is consumed and then rejected, so the reader is
                // left consistent even though parsing stops.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodCalorie' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCalorie((double) reader.nextDouble());
                }
            } else if (name.equals("foodFat")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodFat' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodFat((double) reader.nextDouble());
                }
            } else if (name.equals("foodCholesterol")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodCholesterol' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCholesterol((double) reader.nextDouble());
                }
            } else if (name.equals("foodSodium")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodSodium' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodSodium((double) reader.nextDouble());
                }
            } else if (name.equals("foodProtein")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodProtein' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodProtein((double) reader.nextDouble());
                }
            } else if (name.equals("foodSugars")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodSugars' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodSugars((double) reader.nextDouble());
                }
            } else if (name.equals("foodCalcium")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodCalcium' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCalcium((double) reader.nextDouble());
                }
            } else if (name.equals("foodCarbohydrate")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodCarbohydrate' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCarbohydrate((double) reader.nextDouble());
                }
            } else if (name.equals("foodIron")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodIron' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodIron((double) reader.nextDouble());
                }
            } else if (name.equals("foodFiber")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodFiber' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodFiber((double) reader.nextDouble());
                }
            } else if (name.equals("foodWeight")) {
                // Same required-double handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'foodWeight' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodWeight((double) reader.nextDouble());
                }
            } else if (name.equals("foodImage")) {
                // Same optional-string handling for foodImage.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodImage(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodImage((String) reader.nextString());
                }
            } else if (name.equals("foodLogDate")) {
                // Same optional-string handling for foodLogDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodLogDate(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodLogDate((String) reader.nextString());
                }
            } else if (name.equals("createdDate")) {
                // nextLong reads createdDate; a null is rejected as for the doubles.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'createdDate' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$createdDate((long) reader.nextLong());
                }
            } else if (name.equals("foodUnit")) {
                // Same optional-string handling for foodUnit.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodUnit(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodUnit((String) reader.nextString());
                }
            } else if (name.equals("isCartFood")) {
                // nextInt rejects values that are not exact ints, such as 1.5, with
                // NumberFormatException rather than truncating them.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isCartFood' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$isCartFood((int) reader.nextInt());
                }
            } else if (name.equals("isFoodAdded")) {
                // Same required-int handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isFoodAdded' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$isFoodAdded((int) reader.nextInt());
                }
            } else if (name.equals("cartCounter")) {
                // Same required-int handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'cartCounter' to null.");
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$cartCounter((int) reader.nextInt());
                }
            } else if (name.equals("foodCartServingSize")) {
                // A null list is stored as null on the unmanaged object. An array starts a fresh
                // unmanaged RealmList that collects the nested objects.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCartServingSize(null);
                } else {
                    ((FoodListBeanRealmProxyInterface) obj).realmSet$foodCartServingSize(new RealmList<FoodCartServingSizeBean>());
                    // beginArray and endArray bracket the nested reads. Each nested call consumes
                    // exactly one object, so the loop ends at the closing bracket.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Nested items come back from the linked proxy's stream import and are
                        // gathered in the unmanaged list. The final copyToRealm then links them.
                        FoodCartServingSizeBean item = FoodCartServingSizeBeanRealmProxy.createUsingJsonStream(realm, reader);
                        ((FoodListBeanRealmProxyInterface) obj).realmGet$foodCartServingSize().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped with their whole value, including nested objects or
                // arrays, so extra JSON fields are tolerated.
                reader.skipValue();
            }
        }
        // Consumes the closing brace; the reader is then positioned after this object.
        reader.endObject();
        // The key check runs only after the whole object is read, so a missing foodId is detected
        // even when it would have come last.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'foodId'.");
        }
        // copyToRealm makes the managed row and returns the proxy bound to it. The unmanaged
        // instance is discarded.
        obj = realm.copyToRealm(obj);
        return obj;
    }

    /**
     * Returns a managed FoodListBean for the given object. A proxy already in this Realm comes
     * back unchanged, a cached result is reused, and otherwise, with update true and a row
     * matching foodId, that row is updated; else a new row is copied in. The cache maps source
     * objects to their managed results across the whole object graph.
     */
    public static FoodListBean copyOrUpdate(Realm realm, FoodListBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Objects managed by a Realm on another thread are rejected up front. This check runs
        // before the same-path test, so such an object is refused even when it points at the same
        // file.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm at the same path is returned as is, with no copying
        // and no cache entry.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache short-circuits objects met earlier in the same graph, such as one reachable
        // through two list entries, so they map to one managed row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (FoodListBean) cachedRealmObject;
        } else {
            FoodListBean realmObject = null;
            // canUpdate starts as the caller's update flag and is lowered when no matching row
            // exists, which sends the object down the copy path.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(FoodListBean.class);
                long pkColumnIndex = table.getPrimaryKey();
                String value = ((FoodListBeanRealmProxyInterface) object).realmGet$foodId();
                long rowIndex = Table.NO_MATCH;
                // A null key searches for the row whose key is null, in the same way as the JSON
                // update path.
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // acceptDefaultValue is false, so the constructor cannot overwrite the
                        // found row before update copies the source values in.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(FoodListBean.class), false, Collections.<String>emptyList());
                        realmObject = new FoodListBeanRealmProxy();
                        // The cache entry is added before update runs, so a cycle leading back to
                        // this object resolves to the same proxy instead of recursing.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // With no row found, the object is treated as new even though the caller asked
                    // for an update.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                // update copies every non-key field, plus the list, onto the found row.
                return update(realm, realmObject, object, cache);
            } else {
                // copy creates a new row; the update flag is passed on for the linked items.
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new managed row keyed by the source's foodId and copies every other field and the
     * list into it. If a row with that key exists, createObjectInternal decides the outcome. A
     * cache hit returns the earlier result without creating anything.
     */
    public static FoodListBean copy(Realm realm, FoodListBean newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (FoodListBean) cachedRealmObject;
        } else {
            // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
            FoodListBean realmObject = realm.createObjectInternal(FoodListBean.class, ((FoodListBeanRealmProxyInterface) newObject).realmGet$foodId(), false, Collections.<String>emptyList());
            // Caching right after the row is created, before the fields are copied, lets a cycle
            // through the list find this object instead of creating a second row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            FoodListBeanRealmProxyInterface realmObjectSource = (FoodListBeanRealmProxyInterface) newObject;
            FoodListBeanRealmProxyInterface realmObjectCopy = (FoodListBeanRealmProxyInterface) realmObject;

            // foodId is not copied because it was passed to createObjectInternal. Calling
            // realmSet$foodId now would throw, since construction is over.
            realmObjectCopy.realmSet$userId(realmObjectSource.realmGet$userId());
            realmObjectCopy.realmSet$brandName(realmObjectSource.realmGet$brandName());
            realmObjectCopy.realmSet$foodItemId(realmObjectSource.realmGet$foodItemId());
            realmObjectCopy.realmSet$foodName(realmObjectSource.realmGet$foodName());
            realmObjectCopy.realmSet$foodQuantitiy(realmObjectSource.realmGet$foodQuantitiy());
            realmObjectCopy.realmSet$foodType(realmObjectSource.realmGet$foodType());
            realmObjectCopy.realmSet$foodAttributes(realmObjectSource.realmGet$foodAttributes());
            realmObjectCopy.realmSet$foodCalorie(realmObjectSource.realmGet$foodCalorie());
            realmObjectCopy.realmSet$foodFat(realmObjectSource.realmGet$foodFat());
            realmObjectCopy.realmSet$foodCholesterol(realmObjectSource.realmGet$foodCholesterol());
            realmObjectCopy.realmSet$foodSodium(realmObjectSource.realmGet$foodSodium());
            realmObjectCopy.realmSet$foodProtein(realmObjectSource.realmGet$foodProtein());
            realmObjectCopy.realmSet$foodSugars(realmObjectSource.realmGet$foodSugars());
            realmObjectCopy.realmSet$foodCalcium(realmObjectSource.realmGet$foodCalcium());
            realmObjectCopy.realmSet$foodCarbohydrate(realmObjectSource.realmGet$foodCarbohydrate());
            realmObjectCopy.realmSet$foodIron(realmObjectSource.realmGet$foodIron());
            realmObjectCopy.realmSet$foodFiber(realmObjectSource.realmGet$foodFiber());
            realmObjectCopy.realmSet$foodWeight(realmObjectSource.realmGet$foodWeight());
            realmObjectCopy.realmSet$foodImage(realmObjectSource.realmGet$foodImage());
            realmObjectCopy.realmSet$foodLogDate(realmObjectSource.realmGet$foodLogDate());
            realmObjectCopy.realmSet$createdDate(realmObjectSource.realmGet$createdDate());
            realmObjectCopy.realmSet$foodUnit(realmObjectSource.realmGet$foodUnit());
            realmObjectCopy.realmSet$isCartFood(realmObjectSource.realmGet$isCartFood());
            realmObjectCopy.realmSet$isFoodAdded(realmObjectSource.realmGet$isFoodAdded());
            realmObjectCopy.realmSet$cartCounter(realmObjectSource.realmGet$cartCounter());

            // A null source list leaves the new row's list empty. Otherwise items are appended in
            // source order.
            RealmList<FoodCartServingSizeBean> foodCartServingSizeList = realmObjectSource.realmGet$foodCartServingSize();
            if (foodCartServingSizeList != null) {
                RealmList<FoodCartServingSizeBean> foodCartServingSizeRealmList = realmObjectCopy.realmGet$foodCartServingSize();
                for (int i = 0; i < foodCartServingSizeList.size(); i++) {
                    FoodCartServingSizeBean foodCartServingSizeItem = foodCartServingSizeList.get(i);
                    // Cached items are reused. Others go through the linked proxy's copyOrUpdate
                    // with the same update flag and the same cache.
                    FoodCartServingSizeBean cachefoodCartServingSize = (FoodCartServingSizeBean) cache.get(foodCartServingSizeItem);
                    if (cachefoodCartServingSize != null) {
                        foodCartServingSizeRealmList.add(cachefoodCartServingSize);
                    } else {
                        foodCartServingSizeRealmList.add(FoodCartServingSizeBeanRealmProxy.copyOrUpdate(realm, foodCartServingSizeItem, update, cache));
                    }
                }
            }
            return realmObject;
        }
    }

    /**
     * Writes one object straight to the table through native setters without creating a proxy, and
     * returns its row index. A key that already exists is reported through
     * Table.throwDuplicatePrimaryKeyException instead of being updated. The cache maps objects to
     * row indices so linked items are inserted once per call tree.
     */
    public static long insert(Realm realm, FoodListBean object, Map<RealmModel, Long> cache) {
        // An object already managed at this path is not written again; its current row index is
        // returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(FoodListBean.class);
        // The raw table pointer is used with static native setters, which avoids creating Row
        // objects for each field.
        long tableNativePtr = table.getNativePtr();
        FoodListBeanColumnInfo columnInfo = (FoodListBeanColumnInfo) realm.schema.getColumnInfo(FoodListBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((FoodListBeanRealmProxyInterface) object).realmGet$foodId();
        long rowIndex = Table.NO_MATCH;
        // A null key searches for the existing row whose key is null, as in copyOrUpdate.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // createRowWithPrimaryKey makes the row with its key already set, so the key is never
            // written separately.
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The cache entry is added before the fields and list are written, so a linked item that
        // leads back here finds this row index.
        cache.put(object, rowIndex);
        String realmGet$userId = ((FoodListBeanRealmProxyInterface) object).realmGet$userId();
        // Null strings are skipped rather than written as null. The new row keeps the column's
        // initial value, which insertOrUpdate cannot rely on for a reused row.
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
        }
        String realmGet$brandName = ((FoodListBeanRealmProxyInterface) object).realmGet$brandName();
        if (realmGet$brandName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.brandNameIndex, rowIndex, realmGet$brandName, false);
        }
        String realmGet$foodItemId = ((FoodListBeanRealmProxyInterface) object).realmGet$foodItemId();
        if (realmGet$foodItemId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodItemIdIndex, rowIndex, realmGet$foodItemId, false);
        }
        String realmGet$foodName = ((FoodListBeanRealmProxyInterface) object).realmGet$foodName();
        if (realmGet$foodName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodNameIndex, rowIndex, realmGet$foodName, false);
        }
        String realmGet$foodQuantitiy = ((FoodListBeanRealmProxyInterface) object).realmGet$foodQuantitiy();
        if (realmGet$foodQuantitiy != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodQuantitiyIndex, rowIndex, realmGet$foodQuantitiy, false);
        }
        String realmGet$foodType = ((FoodListBeanRealmProxyInterface) object).realmGet$foodType();
        if (realmGet$foodType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodTypeIndex, rowIndex, realmGet$foodType, false);
        }
        String realmGet$foodAttributes = ((FoodListBeanRealmProxyInterface) object).realmGet$foodAttributes();
        if (realmGet$foodAttributes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodAttributesIndex, rowIndex, realmGet$foodAttributes, false);
        }
        // Primitive fields are written unconditionally because they have no null state.
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodCalorieIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCalorie(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodFatIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodFat(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodCholesterolIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCholesterol(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodSodiumIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodSodium(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodProteinIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodProtein(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodSugarsIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodSugars(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodCalciumIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCalcium(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodCarbohydrateIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCarbohydrate(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodIronIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodIron(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodFiberIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodFiber(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodWeightIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodWeight(), false);
        String realmGet$foodImage = ((FoodListBeanRealmProxyInterface) object).realmGet$foodImage();
        if (realmGet$foodImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodImageIndex, rowIndex, realmGet$foodImage, false);
        }
        String realmGet$foodLogDate = ((FoodListBeanRealmProxyInterface) object).realmGet$foodLogDate();
        if (realmGet$foodLogDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodLogDateIndex, rowIndex, realmGet$foodLogDate, false);
        }
        // createdDate, isCartFood, isFoodAdded and cartCounter all use nativeSetLong; the ints are
        // widened to long.
        Table.nativeSetLong(tableNativePtr, columnInfo.createdDateIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$createdDate(), false);
        String realmGet$foodUnit = ((FoodListBeanRealmProxyInterface) object).realmGet$foodUnit();
        if (realmGet$foodUnit != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodUnitIndex, rowIndex, realmGet$foodUnit, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.isCartFoodIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$isCartFood(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.isFoodAddedIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$isFoodAdded(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.cartCounterIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$cartCounter(), false);

        // No clear is done before appending, since the row was just created here.
        RealmList<FoodCartServingSizeBean> foodCartServingSizeList = ((FoodListBeanRealmProxyInterface) object).realmGet$foodCartServingSize();
        if (foodCartServingSizeList != null) {
            // The link view pointer is fetched once and reused for every append.
            long foodCartServingSizeNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.foodCartServingSizeIndex, rowIndex);
            for (FoodCartServingSizeBean foodCartServingSizeItem : foodCartServingSizeList) {
                // A cache hit supplies the target row index directly. Otherwise the item is
                // inserted through FoodCartServingSizeBeanRealmProxy.insert, which receives the
                // same cache.
                Long cacheItemIndexfoodCartServingSize = cache.get(foodCartServingSizeItem);
                if (cacheItemIndexfoodCartServingSize == null) {
                    cacheItemIndexfoodCartServingSize = FoodCartServingSizeBeanRealmProxy.insert(realm, foodCartServingSizeItem, cache);
                }
                // Appends by row index, keeping the source list's order.
                LinkView.nativeAdd(foodCartServingSizeNativeLinkViewPtr, cacheItemIndexfoodCartServingSize);
            }
        }
        // The returned index is the one stored in the cache for this object.
        return rowIndex;
    }

    /**
     * Batch form of insert. Table, pointer, column info and key column are resolved once for the
     * whole iterator, and each object then follows the single-object rules. Objects already in the
     * cache are skipped, so a repeated object, or one inserted earlier as a linked item, is
     * written once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FoodListBean.class);
        long tableNativePtr = table.getNativePtr();
        FoodListBeanColumnInfo columnInfo = (FoodListBeanColumnInfo) realm.schema.getColumnInfo(FoodListBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        FoodListBean object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields a different model type.
            object = (FoodListBean) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object at the same path is recorded with its existing row index
                    // and not rewritten.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((FoodListBeanRealmProxyInterface) object).realmGet$foodId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
                } else {
                    // A duplicate key in the batch is reported the same way as in single insert,
                    // and objects written before it stay in the table.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Caching before the fields are written lets a cycle back to this object reuse the
                // new row.
                cache.put(object, rowIndex);
                String realmGet$userId = ((FoodListBeanRealmProxyInterface) object).realmGet$userId();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                }
                String realmGet$brandName = ((FoodListBeanRealmProxyInterface) object).realmGet$brandName();
                // Null strings are skipped, as in single insert.
                if (realmGet$brandName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.brandNameIndex, rowIndex, realmGet$brandName, false);
                }
                String realmGet$foodItemId = ((FoodListBeanRealmProxyInterface) object).realmGet$foodItemId();
                if (realmGet$foodItemId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodItemIdIndex, rowIndex, realmGet$foodItemId, false);
                }
                String realmGet$foodName = ((FoodListBeanRealmProxyInterface) object).realmGet$foodName();
                if (realmGet$foodName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodNameIndex, rowIndex, realmGet$foodName, false);
                }
                String realmGet$foodQuantitiy = ((FoodListBeanRealmProxyInterface) object).realmGet$foodQuantitiy();
                if (realmGet$foodQuantitiy != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodQuantitiyIndex, rowIndex, realmGet$foodQuantitiy, false);
                }
                String realmGet$foodType = ((FoodListBeanRealmProxyInterface) object).realmGet$foodType();
                if (realmGet$foodType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodTypeIndex, rowIndex, realmGet$foodType, false);
                }
                String realmGet$foodAttributes = ((FoodListBeanRealmProxyInterface) object).realmGet$foodAttributes();
                if (realmGet$foodAttributes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodAttributesIndex, rowIndex, realmGet$foodAttributes, false);
                }
                // Primitive fields are written without a null check, as in single insert.
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodCalorieIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCalorie(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodFatIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodFat(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodCholesterolIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCholesterol(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodSodiumIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodSodium(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodProteinIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodProtein(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodSugarsIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodSugars(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodCalciumIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCalcium(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodCarbohydrateIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCarbohydrate(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodIronIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodIron(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodFiberIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodFiber(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodWeightIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodWeight(), false);
                String realmGet$foodImage = ((FoodListBeanRealmProxyInterface) object).realmGet$foodImage();
                if (realmGet$foodImage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodImageIndex, rowIndex, realmGet$foodImage, false);
                }
                String realmGet$foodLogDate = ((FoodListBeanRealmProxyInterface) object).realmGet$foodLogDate();
                if (realmGet$foodLogDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodLogDateIndex, rowIndex, realmGet$foodLogDate, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.createdDateIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$createdDate(), false);
                String realmGet$foodUnit = ((FoodListBeanRealmProxyInterface) object).realmGet$foodUnit();
                if (realmGet$foodUnit != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodUnitIndex, rowIndex, realmGet$foodUnit, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.isCartFoodIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$isCartFood(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.isFoodAddedIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$isFoodAdded(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.cartCounterIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$cartCounter(), false);

                RealmList<FoodCartServingSizeBean> foodCartServingSizeList = ((FoodListBeanRealmProxyInterface) object).realmGet$foodCartServingSize();
                if (foodCartServingSizeList != null) {
                    // The row is new, so its link list is appended to without clearing.
                    long foodCartServingSizeNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.foodCartServingSizeIndex, rowIndex);
                    for (FoodCartServingSizeBean foodCartServingSizeItem : foodCartServingSizeList) {
                        Long cacheItemIndexfoodCartServingSize = cache.get(foodCartServingSizeItem);
                        if (cacheItemIndexfoodCartServingSize == null) {
                            // Linked items are inserted through the linked proxy with the shared
                            // cache.
                            cacheItemIndexfoodCartServingSize = FoodCartServingSizeBeanRealmProxy.insert(realm, foodCartServingSizeItem, cache);
                        }
                        LinkView.nativeAdd(foodCartServingSizeNativeLinkViewPtr, cacheItemIndexfoodCartServingSize);
                    }
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same foodId is overwritten instead of reported.
     * Every field is written, with nulls written explicitly, and the link list is cleared and
     * rebuilt, so the row ends up mirroring the object.
     */
    public static long insertOrUpdate(Realm realm, FoodListBean object, Map<RealmModel, Long> cache) {
        // An object already managed at this path is returned by row index with no writes.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(FoodListBean.class);
        long tableNativePtr = table.getNativePtr();
        FoodListBeanColumnInfo columnInfo = (FoodListBeanColumnInfo) realm.schema.getColumnInfo(FoodListBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((FoodListBeanRealmProxyInterface) object).realmGet$foodId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A row is created only when the key is not found; otherwise the matched row is reused in
        // place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
        }
        // Caching before the field writes lets cycles through the list resolve to this row.
        cache.put(object, rowIndex);
        String realmGet$userId = ((FoodListBeanRealmProxyInterface) object).realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
        } else {
            // The explicit null is needed because a reused row may still hold an old value;
            // skipping the write as insert does would leave that value in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
        }
        String realmGet$brandName = ((FoodListBeanRealmProxyInterface) object).realmGet$brandName();
        if (realmGet$brandName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.brandNameIndex, rowIndex, realmGet$brandName, false);
        } else {
            // Same explicit-null handling for brandName.
            Table.nativeSetNull(tableNativePtr, columnInfo.brandNameIndex, rowIndex, false);
        }
        String realmGet$foodItemId = ((FoodListBeanRealmProxyInterface) object).realmGet$foodItemId();
        if (realmGet$foodItemId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodItemIdIndex, rowIndex, realmGet$foodItemId, false);
        } else {
            // Same explicit-null handling for foodItemId.
            Table.nativeSetNull(tableNativePtr, columnInfo.foodItemIdIndex, rowIndex, false);
        }
        String realmGet$foodName = ((FoodListBeanRealmProxyInterface) object).realmGet$foodName();
        if (realmGet$foodName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodNameIndex, rowIndex, realmGet$foodName, false);
        } else {
            // Same explicit-null handling for foodName.
            Table.nativeSetNull(tableNativePtr, columnInfo.foodNameIndex, rowIndex, false);
        }
        String realmGet$foodQuantitiy = ((FoodListBeanRealmProxyInterface) object).realmGet$foodQuantitiy();
        if (realmGet$foodQuantitiy != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodQuantitiyIndex, rowIndex, realmGet$foodQuantitiy, false);
        } else {
            // Same explicit-null handling for foodQuantitiy.
            Table.nativeSetNull(tableNativePtr, columnInfo.foodQuantitiyIndex, rowIndex, false);
        }
        String realmGet$foodType = ((FoodListBeanRealmProxyInterface) object).realmGet$foodType();
        if (realmGet$foodType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodTypeIndex, rowIndex, realmGet$foodType, false);
        } else {
            // Same explicit-null handling for foodType.
            Table.nativeSetNull(tableNativePtr, columnInfo.foodTypeIndex, rowIndex, false);
        }
        String realmGet$foodAttributes = ((FoodListBeanRealmProxyInterface) object).realmGet$foodAttributes();
        if (realmGet$foodAttributes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodAttributesIndex, rowIndex, realmGet$foodAttributes, false);
        } else {
            // Same explicit-null handling for foodAttributes.
            Table.nativeSetNull(tableNativePtr, columnInfo.foodAttributesIndex, rowIndex, false);
        }
        // Primitive values overwrite whatever the reused row held.
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodCalorieIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCalorie(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodFatIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodFat(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodCholesterolIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCholesterol(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodSodiumIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodSodium(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodProteinIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodProtein(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodSugarsIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodSugars(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodCalciumIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCalcium(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodCarbohydrateIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCarbohydrate(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodIronIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodIron(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodFiberIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodFiber(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.foodWeightIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodWeight(), false);
        String realmGet$foodImage = ((FoodListBeanRealmProxyInterface) object).realmGet$foodImage();
        if (realmGet$foodImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodImageIndex, rowIndex, realmGet$foodImage, false);
        } else {
            // Same explicit-null handling for foodImage.
            Table.nativeSetNull(tableNativePtr, columnInfo.foodImageIndex, rowIndex, false);
        }
        String realmGet$foodLogDate = ((FoodListBeanRealmProxyInterface) object).realmGet$foodLogDate();
        if (realmGet$foodLogDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodLogDateIndex, rowIndex, realmGet$foodLogDate, false);
        } else {
            // Same explicit-null handling for foodLogDate.
            Table.nativeSetNull(tableNativePtr, columnInfo.foodLogDateIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.createdDateIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$createdDate(), false);
        String realmGet$foodUnit = ((FoodListBeanRealmProxyInterface) object).realmGet$foodUnit();
        if (realmGet$foodUnit != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.foodUnitIndex, rowIndex, realmGet$foodUnit, false);
        } else {
            // Same explicit-null handling for foodUnit.
            Table.nativeSetNull(tableNativePtr, columnInfo.foodUnitIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.isCartFoodIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$isCartFood(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.isFoodAddedIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$isFoodAdded(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.cartCounterIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$cartCounter(), false);
        // The list is cleared before the source list is read, so a null source list leaves the
        // row's list empty rather than unchanged.
        long foodCartServingSizeNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.foodCartServingSizeIndex, rowIndex);
        LinkView.nativeClear(foodCartServingSizeNativeLinkViewPtr);
        RealmList<FoodCartServingSizeBean> foodCartServingSizeList = ((FoodListBeanRealmProxyInterface) object).realmGet$foodCartServingSize();
        if (foodCartServingSizeList != null) {
            for (FoodCartServingSizeBean foodCartServingSizeItem : foodCartServingSizeList) {
                Long cacheItemIndexfoodCartServingSize = cache.get(foodCartServingSizeItem);
                if (cacheItemIndexfoodCartServingSize == null) {
                    // Linked items use insertOrUpdate as well, so nested rows with existing keys
                    // are overwritten rather than reported as duplicates.
                    cacheItemIndexfoodCartServingSize = FoodCartServingSizeBeanRealmProxy.insertOrUpdate(realm, foodCartServingSizeItem, cache);
                }
                // Appends the linked row index, rebuilding the list in source order.
                LinkView.nativeAdd(foodCartServingSizeNativeLinkViewPtr, cacheItemIndexfoodCartServingSize);
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Lookups are hoisted out of the loop, objects already cached
     * are skipped, and each remaining object is written with the single-object overwrite rules.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FoodListBean.class);
        long tableNativePtr = table.getNativePtr();
        FoodListBeanColumnInfo columnInfo = (FoodListBeanColumnInfo) realm.schema.getColumnInfo(FoodListBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        FoodListBean object = null;
        while (objects.hasNext()) {
            object = (FoodListBean) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object at the same path is recorded with its row index and left
                    // unchanged.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((FoodListBeanRealmProxyInterface) object).realmGet$foodId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // Missing keys get a new row; matching keys reuse the existing one.
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$userId = ((FoodListBeanRealmProxyInterface) object).realmGet$userId();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                } else {
                    // Explicit nulls clear old values on reused rows, as in single insertOrUpdate.
                    Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
                }
                String realmGet$brandName = ((FoodListBeanRealmProxyInterface) object).realmGet$brandName();
                if (realmGet$brandName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.brandNameIndex, rowIndex, realmGet$brandName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.brandNameIndex, rowIndex, false);
                }
                String realmGet$foodItemId = ((FoodListBeanRealmProxyInterface) object).realmGet$foodItemId();
                if (realmGet$foodItemId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodItemIdIndex, rowIndex, realmGet$foodItemId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.foodItemIdIndex, rowIndex, false);
                }
                String realmGet$foodName = ((FoodListBeanRealmProxyInterface) object).realmGet$foodName();
                if (realmGet$foodName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodNameIndex, rowIndex, realmGet$foodName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.foodNameIndex, rowIndex, false);
                }
                String realmGet$foodQuantitiy = ((FoodListBeanRealmProxyInterface) object).realmGet$foodQuantitiy();
                if (realmGet$foodQuantitiy != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodQuantitiyIndex, rowIndex, realmGet$foodQuantitiy, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.foodQuantitiyIndex, rowIndex, false);
                }
                String realmGet$foodType = ((FoodListBeanRealmProxyInterface) object).realmGet$foodType();
                if (realmGet$foodType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodTypeIndex, rowIndex, realmGet$foodType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.foodTypeIndex, rowIndex, false);
                }
                String realmGet$foodAttributes = ((FoodListBeanRealmProxyInterface) object).realmGet$foodAttributes();
                if (realmGet$foodAttributes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodAttributesIndex, rowIndex, realmGet$foodAttributes, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.foodAttributesIndex, rowIndex, false);
                }
                // Primitive values are written unconditionally.
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodCalorieIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCalorie(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodFatIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodFat(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodCholesterolIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCholesterol(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodSodiumIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodSodium(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodProteinIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodProtein(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodSugarsIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodSugars(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodCalciumIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCalcium(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodCarbohydrateIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodCarbohydrate(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodIronIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodIron(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodFiberIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodFiber(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.foodWeightIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$foodWeight(), false);
                String realmGet$foodImage = ((FoodListBeanRealmProxyInterface) object).realmGet$foodImage();
                if (realmGet$foodImage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodImageIndex, rowIndex, realmGet$foodImage, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.foodImageIndex, rowIndex, false);
                }
                String realmGet$foodLogDate = ((FoodListBeanRealmProxyInterface) object).realmGet$foodLogDate();
                if (realmGet$foodLogDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodLogDateIndex, rowIndex, realmGet$foodLogDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.foodLogDateIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.createdDateIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$createdDate(), false);
                String realmGet$foodUnit = ((FoodListBeanRealmProxyInterface) object).realmGet$foodUnit();
                if (realmGet$foodUnit != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.foodUnitIndex, rowIndex, realmGet$foodUnit, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.foodUnitIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.isCartFoodIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$isCartFood(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.isFoodAddedIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$isFoodAdded(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.cartCounterIndex, rowIndex, ((FoodListBeanRealmProxyInterface) object).realmGet$cartCounter(), false);
                // The link list is cleared and rebuilt for each object, even when its source list
                // is null.
                long foodCartServingSizeNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.foodCartServingSizeIndex, rowIndex);
                LinkView.nativeClear(foodCartServingSizeNativeLinkViewPtr);
                RealmList<FoodCartServingSizeBean> foodCartServingSizeList = ((FoodListBeanRealmProxyInterface) object).realmGet$foodCartServingSize();
                if (foodCartServingSizeList != null) {
                    for (FoodCartServingSizeBean foodCartServingSizeItem : foodCartServingSizeList) {
                        Long cacheItemIndexfoodCartServingSize = cache.get(foodCartServingSizeItem);
                        if (cacheItemIndexfoodCartServingSize == null) {
                            // Nested items are upserted with the shared cache.
                            cacheItemIndexfoodCartServingSize = FoodCartServingSizeBeanRealmProxy.insertOrUpdate(realm, foodCartServingSizeItem, cache);
                        }
                        LinkView.nativeAdd(foodCartServingSizeNativeLinkViewPtr, cacheItemIndexfoodCartServingSize);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, copying list links down to maxDepth. The cache
     * maps source objects to their copies and to the shallowest depth at which they were copied,
     * so shared and cyclic references produce one copy each.
     */
    public static FoodListBean createDetachedCopy(FoodListBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Below the depth limit, or for a null input, the result is null; a list slot filled from
        // such a call holds null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        FoodListBean unmanagedObject;
        // The first time an object is met, a new unmanaged instance is made and cached with the
        // current depth before any fields are copied, so cycles find it.
        if (cachedObject == null) {
            unmanagedObject = new FoodListBean();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // If the cached copy was made at this depth or shallower, it already holds at
                // least as much of the graph, so it is reused. For example, a copy cached at depth
                // 1 is returned as is when met again at depth 2.
                return (FoodListBean)cachedObject.object;
            }
            // Met at a shallower depth than before, for example at 0 after 1, the existing copy is
            // refilled and its recorded depth lowered, so its list can reach one level further.
            unmanagedObject = (FoodListBean)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        FoodListBeanRealmProxyInterface unmanagedCopy = (FoodListBeanRealmProxyInterface) unmanagedObject;
        FoodListBeanRealmProxyInterface realmSource = (FoodListBeanRealmProxyInterface) realmObject;
        // foodId is copied here, unlike in copy and update, because the target is unmanaged and
        // its key is just a field.
        unmanagedCopy.realmSet$foodId(realmSource.realmGet$foodId());
        unmanagedCopy.realmSet$userId(realmSource.realmGet$userId());
        unmanagedCopy.realmSet$brandName(realmSource.realmGet$brandName());
        unmanagedCopy.realmSet$foodItemId(realmSource.realmGet$foodItemId());
        unmanagedCopy.realmSet$foodName(realmSource.realmGet$foodName());
        unmanagedCopy.realmSet$foodQuantitiy(realmSource.realmGet$foodQuantitiy());
        unmanagedCopy.realmSet$foodType(realmSource.realmGet$foodType());
        unmanagedCopy.realmSet$foodAttributes(realmSource.realmGet$foodAttributes());
        unmanagedCopy.realmSet$foodCalorie(realmSource.realmGet$foodCalorie());
        unmanagedCopy.realmSet$foodFat(realmSource.realmGet$foodFat());
        unmanagedCopy.realmSet$foodCholesterol(realmSource.realmGet$foodCholesterol());
        unmanagedCopy.realmSet$foodSodium(realmSource.realmGet$foodSodium());
        unmanagedCopy.realmSet$foodProtein(realmSource.realmGet$foodProtein());
        unmanagedCopy.realmSet$foodSugars(realmSource.realmGet$foodSugars());
        unmanagedCopy.realmSet$foodCalcium(realmSource.realmGet$foodCalcium());
        unmanagedCopy.realmSet$foodCarbohydrate(realmSource.realmGet$foodCarbohydrate());
        unmanagedCopy.realmSet$foodIron(realmSource.realmGet$foodIron());
        unmanagedCopy.realmSet$foodFiber(realmSource.realmGet$foodFiber());
        unmanagedCopy.realmSet$foodWeight(realmSource.realmGet$foodWeight());
        unmanagedCopy.realmSet$foodImage(realmSource.realmGet$foodImage());
        unmanagedCopy.realmSet$foodLogDate(realmSource.realmGet$foodLogDate());
        unmanagedCopy.realmSet$createdDate(realmSource.realmGet$createdDate());
        unmanagedCopy.realmSet$foodUnit(realmSource.realmGet$foodUnit());
        unmanagedCopy.realmSet$isCartFood(realmSource.realmGet$isCartFood());
        unmanagedCopy.realmSet$isFoodAdded(realmSource.realmGet$isFoodAdded());
        unmanagedCopy.realmSet$cartCounter(realmSource.realmGet$cartCounter());

        // Deep copy of foodCartServingSize
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null rather than empty. With currentDepth 0
            // and maxDepth 0, scalar fields are copied and foodCartServingSize is null.
            unmanagedCopy.realmSet$foodCartServingSize(null);
        } else {
            RealmList<FoodCartServingSizeBean> managedfoodCartServingSizeList = realmSource.realmGet$foodCartServingSize();
            // A fresh unmanaged list is attached before it is filled, so it is in place even if a
            // nested copy refers back to this object.
            RealmList<FoodCartServingSizeBean> unmanagedfoodCartServingSizeList = new RealmList<FoodCartServingSizeBean>();
            unmanagedCopy.realmSet$foodCartServingSize(unmanagedfoodCartServingSizeList);
            // Children are copied one level deeper. With maxDepth 1, items are copied at depth 1,
            // where their own links are cut.
            int nextDepth = currentDepth + 1;
            int size = managedfoodCartServingSizeList.size();
            for (int i = 0; i < size; i++) {
                // Items go through the linked proxy's detached copy with the shared cache, so an
                // item that appears twice maps to one copy.
                FoodCartServingSizeBean item = FoodCartServingSizeBeanRealmProxy.createDetachedCopy(managedfoodCartServingSizeList.get(i), nextDepth, maxDepth, cache);
                unmanagedfoodCartServingSizeList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites the managed target row found by copyOrUpdate with every value from newObject,
     * then returns the target. It runs in the caller's transaction and shares the copyOrUpdate
     * cache for the list items.
     */
    static FoodListBean update(Realm realm, FoodListBean realmObject, FoodListBean newObject, Map<RealmModel, RealmObjectProxy> cache) {
        FoodListBeanRealmProxyInterface realmObjectTarget = (FoodListBeanRealmProxyInterface) realmObject;
        FoodListBeanRealmProxyInterface realmObjectSource = (FoodListBeanRealmProxyInterface) newObject;
        // foodId is not touched: the target was found by this key, and realmSet$foodId would throw
        // on a finished proxy.
        realmObjectTarget.realmSet$userId(realmObjectSource.realmGet$userId());
        realmObjectTarget.realmSet$brandName(realmObjectSource.realmGet$brandName());
        realmObjectTarget.realmSet$foodItemId(realmObjectSource.realmGet$foodItemId());
        realmObjectTarget.realmSet$foodName(realmObjectSource.realmGet$foodName());
        realmObjectTarget.realmSet$foodQuantitiy(realmObjectSource.realmGet$foodQuantitiy());
        realmObjectTarget.realmSet$foodType(realmObjectSource.realmGet$foodType());
        realmObjectTarget.realmSet$foodAttributes(realmObjectSource.realmGet$foodAttributes());
        // Primitive values are copied as is, replacing the row's previous values.
        realmObjectTarget.realmSet$foodCalorie(realmObjectSource.realmGet$foodCalorie());
        realmObjectTarget.realmSet$foodFat(realmObjectSource.realmGet$foodFat());
        realmObjectTarget.realmSet$foodCholesterol(realmObjectSource.realmGet$foodCholesterol());
        realmObjectTarget.realmSet$foodSodium(realmObjectSource.realmGet$foodSodium());
        realmObjectTarget.realmSet$foodProtein(realmObjectSource.realmGet$foodProtein());
        realmObjectTarget.realmSet$foodSugars(realmObjectSource.realmGet$foodSugars());
        realmObjectTarget.realmSet$foodCalcium(realmObjectSource.realmGet$foodCalcium());
        realmObjectTarget.realmSet$foodCarbohydrate(realmObjectSource.realmGet$foodCarbohydrate());
        realmObjectTarget.realmSet$foodIron(realmObjectSource.realmGet$foodIron());
        realmObjectTarget.realmSet$foodFiber(realmObjectSource.realmGet$foodFiber());
        realmObjectTarget.realmSet$foodWeight(realmObjectSource.realmGet$foodWeight());
        realmObjectTarget.realmSet$foodImage(realmObjectSource.realmGet$foodImage());
        realmObjectTarget.realmSet$foodLogDate(realmObjectSource.realmGet$foodLogDate());
        realmObjectTarget.realmSet$createdDate(realmObjectSource.realmGet$createdDate());
        realmObjectTarget.realmSet$foodUnit(realmObjectSource.realmGet$foodUnit());
        realmObjectTarget.realmSet$isCartFood(realmObjectSource.realmGet$isCartFood());
        realmObjectTarget.realmSet$isFoodAdded(realmObjectSource.realmGet$isFoodAdded());
        realmObjectTarget.realmSet$cartCounter(realmObjectSource.realmGet$cartCounter());
        RealmList<FoodCartServingSizeBean> foodCartServingSizeList = realmObjectSource.realmGet$foodCartServingSize();
        RealmList<FoodCartServingSizeBean> foodCartServingSizeRealmList = realmObjectTarget.realmGet$foodCartServingSize();
        // Clearing first makes the row's list match the source list exactly, in order. A null
        // source list leaves it empty.
        foodCartServingSizeRealmList.clear();
        if (foodCartServingSizeList != null) {
            for (int i = 0; i < foodCartServingSizeList.size(); i++) {
                FoodCartServingSizeBean foodCartServingSizeItem = foodCartServingSizeList.get(i);
                FoodCartServingSizeBean cachefoodCartServingSize = (FoodCartServingSizeBean) cache.get(foodCartServingSizeItem);
                if (cachefoodCartServingSize != null) {
                    foodCartServingSizeRealmList.add(cachefoodCartServingSize);
                } else {
                    // Items not in the cache go through the linked proxy's copyOrUpdate with
                    // update set to true, so linked rows with matching keys are updated too.
                    foodCartServingSizeRealmList.add(FoodCartServingSizeBeanRealmProxy.copyOrUpdate(realm, foodCartServingSizeItem, true, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Renders the managed object's fields for debugging. It reads the row through the getters, so
     * it needs a thread where the Realm can be used, except for the invalid case handled first.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted or closed object gets a fixed text rather than a failing row read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("FoodListBean = proxy[");
        stringBuilder.append("{foodId:");
        // Nullable strings are shown as "null" text. The getter is called twice, so the row is
        // read twice per field.
        stringBuilder.append(realmGet$foodId() != null ? realmGet$foodId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId() != null ? realmGet$userId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{brandName:");
        stringBuilder.append(realmGet$brandName() != null ? realmGet$brandName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodItemId:");
        stringBuilder.append(realmGet$foodItemId() != null ? realmGet$foodItemId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodName:");
        stringBuilder.append(realmGet$foodName() != null ? realmGet$foodName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodQuantitiy:");
        stringBuilder.append(realmGet$foodQuantitiy() != null ? realmGet$foodQuantitiy() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodType:");
        stringBuilder.append(realmGet$foodType() != null ? realmGet$foodType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodAttributes:");
        stringBuilder.append(realmGet$foodAttributes() != null ? realmGet$foodAttributes() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodCalorie:");
        // Primitive fields are appended directly with StringBuilder's numeric formatting.
        stringBuilder.append(realmGet$foodCalorie());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodFat:");
        stringBuilder.append(realmGet$foodFat());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodCholesterol:");
        stringBuilder.append(realmGet$foodCholesterol());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodSodium:");
        stringBuilder.append(realmGet$foodSodium());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodProtein:");
        stringBuilder.append(realmGet$foodProtein());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodSugars:");
        stringBuilder.append(realmGet$foodSugars());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodCalcium:");
        stringBuilder.append(realmGet$foodCalcium());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodCarbohydrate:");
        stringBuilder.append(realmGet$foodCarbohydrate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodIron:");
        stringBuilder.append(realmGet$foodIron());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodFiber:");
        stringBuilder.append(realmGet$foodFiber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodWeight:");
        stringBuilder.append(realmGet$foodWeight());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodImage:");
        stringBuilder.append(realmGet$foodImage() != null ? realmGet$foodImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodLogDate:");
        stringBuilder.append(realmGet$foodLogDate() != null ? realmGet$foodLogDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdDate:");
        stringBuilder.append(realmGet$createdDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodUnit:");
        stringBuilder.append(realmGet$foodUnit() != null ? realmGet$foodUnit() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isCartFood:");
        stringBuilder.append(realmGet$isCartFood());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFoodAdded:");
        stringBuilder.append(realmGet$isFoodAdded());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cartCounter:");
        stringBuilder.append(realmGet$cartCounter());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{foodCartServingSize:");
        // Only the list's size is shown, not its elements, which keeps the output short and avoids
        // following cycles.
        stringBuilder.append("RealmList<FoodCartServingSizeBean>[").append(realmGet$foodCartServingSize().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Exposes the proxy's binding so the static helpers can reach another proxy's Realm and
        // row index.
        return proxyState;
    }

    /**
     * The hash comes from the Realm path, the table name and the row index, not from field values.
     * Two proxies for the same row therefore hash alike, even as their fields change.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // The standard 17/31 mixing: each part is folded in by result = 31 * result + part, with
        // null names contributing 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded to 32 bits by XOR-ing its halves. For example, index 2^32
        // + 3 gives (2^32 + 3) ^ 1 = 2^32 + 2, which truncates to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equality means the same row of the same table in a Realm at the same path, which matches
     * what hashCode uses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an unmanaged FoodListBean is never equal to a proxy, even
        // with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        FoodListBeanRealmProxy aFoodListBean = (FoodListBeanRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFoodListBean.proxyState.getRealm$realm().getPath();
        // Paths are compared with null-safe equals, so two proxies from Realms at different files
        // differ even if their rows match.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFoodListBean.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With path and table equal, the row index decides. A proxy's row index is compared as
        // stored in its Row at the time of the call.
        if (proxyState.getRow$realm().getIndex() != aFoodListBean.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
