# Nutrition methods of the server stand-in (loaded by server.py): the daily food log
# (get_user_food_log, add_user_food, delete_food_log, get_food_details, get_nutrition_attributes,
# getcaloriesburened), the quick food log (addfoodsdrink) and the weight/food graphs
# (weightmanage, addtargetweight). It also answers the outside nutrition service the app reaches
# through WebUtils.NUTRITION_FOOD_URL (search by name), NUTRITION_FOOD_QR_CODE_URL (barcode) and
# FOOD_URL (suggestions), from the food list below. Everything is kept in memory, per user.

import hashlib
import time
from datetime import date, datetime, timedelta
from urllib.parse import unquote

from server import EXT_HANDLERS, LOCK, fail, method, ok, parse_date, s

# Nutrient attributes: attr_id (USDA number), name, USDA tag, unit, daily value ("0" = none).
ATTRIBUTES = [
    ("203", "Protein", "PROCNT", "g", "50"), ("204", "Total Fat", "FAT", "g", "65"),
    ("205", "Total Carbohydrate", "CHOCDF", "g", "300"), ("208", "Energy", "ENERC_KCAL", "kcal", "2000"),
    ("269", "Sugars", "SUGAR", "g", "0"), ("291", "Dietary Fiber", "FIBTG", "g", "25"),
    ("301", "Calcium", "CA", "mg", "1000"), ("303", "Iron", "FE", "mg", "18"),
    ("307", "Sodium", "NA", "mg", "2400"), ("601", "Cholesterol", "CHOLE", "mg", "300"),
]
# Per serving: name, brand ("" = common food), qty, unit, grams, kcal, fat, protein, carbs,
# sugars, fiber, sodium mg, cholesterol mg, calcium mg, iron mg, UPC (branded) or tag id (common).
FOODS = [
    ("Banana", "", 1, "medium", 118, 105, 0.39, 1.29, 26.95, 14.43, 3.1, 1, 0, 6, 0.31, "391"),
    ("Apple", "", 1, "medium", 182, 95, 0.31, 0.47, 25.13, 18.91, 4.4, 2, 0, 11, 0.22, "384"),
    ("Egg", "", 1, "large", 50, 72, 4.76, 6.28, 0.36, 0.19, 0, 71, 186, 28, 0.88, "775"),
    ("White Rice", "", 1, "cup", 158, 205, 0.44, 4.25, 44.51, 0.08, 0.6, 2, 0, 16, 1.9, "1002"),
    ("Oatmeal", "", 1, "cup", 234, 166, 3.56, 5.94, 28.08, 0.64, 3.98, 9, 0, 21, 2.11, "816"),
    ("Whole Milk", "", 1, "cup", 244, 149, 7.93, 7.69, 11.71, 12.32, 0, 105, 24, 276, 0.07, "1004"),
    ("Chicken Breast", "", 3, "oz", 85, 140, 3.03, 26.36, 0, 0, 0, 63, 72, 13, 0.88, "4025"),
    ("Broccoli", "", 1, "cup", 91, 31, 0.34, 2.57, 6.04, 1.55, 2.4, 30, 0, 43, 0.66, "1085"),
    ("Greek Yogurt, Plain", "Dairy Meadow", 1, "container", 170, 100, 0.7, 17.3, 6.1, 6.1, 0, 61, 9,
     187, 0.12, "074236521138"),
    ("Granola Bar, Oats & Honey", "Trail Co", 2, "bars", 42, 190, 7, 3, 29, 11, 2, 160, 0, 20, 1.1,
     "016000264601"),
    ("Orange Juice", "Sunny Grove", 8, "fl oz", 240, 110, 0, 2, 26, 22, 0, 0, 0, 20, 0.4,
     "048500202586"),
    ("Whole Wheat Bread", "Baker's Best", 1, "slice", 43, 110, 1.5, 5, 20, 3, 3, 170, 0, 40, 1.3,
     "072250037129"),
    ("Peanut Butter, Creamy", "Nutty Farms", 2, "tbsp", 32, 190, 16, 7, 8, 3, 2, 140, 0, 10, 0.6,
     "051500255162"),
]
CALCIUM_DV, IRON_DV = 1000.0, 18.0

LOGS = {}          # user id -> entries of add_user_food (the daily food log)
QUICK_LOGS = {}    # user id -> entries of addfoodsdrink
WEIGHTS = {}       # user id -> {"current": [(date, kg)], "target": str, "from": date, "to": date}
_log_version = [0]  # bumped on every food log change; get_user_food_log's "updated_date"


def food_id(f):
    return hashlib.md5(("food:%s:%s" % (f[1], f[0])).encode("utf-8")).hexdigest()[:24]


def num(v):
    """A number from request text, or None."""
    try:
        x = float(s(v).split()[0]) if s(v) else None
    except ValueError:
        return None
    return x


def r2(x):
    return round(x + 0.0, 2)


def find_food(item_id="", name=""):
    for f in FOODS:
        if (item_id and food_id(f) == item_id) or (name and f[0].lower() == name.strip().lower()):
            return f
    return None


def details(f, qty=None):
    """The get_food_details / food log shape, with the nutrients scaled to qty servings units."""
    k = (qty / f[2]) if qty else 1.0
    grams, kcal, fat, prot, carb, sug, fib, na, chol, ca, fe = [v * k for v in f[4:15]]
    nutrients = {"203": prot, "204": fat, "205": carb, "208": kcal, "269": sug, "291": fib,
                 "301": ca, "303": fe, "307": na, "601": chol}
    return {"item_id": food_id(f), "item_name": f[0], "brand_name": f[1],
            "nf_calories": r2(kcal), "nf_total_fat": r2(fat), "nf_cholesterol": r2(chol),
            "nf_sodium": r2(na), "nf_protein": r2(prot), "nf_sugars": r2(sug),
            "nf_calcium_dv": r2(ca / CALCIUM_DV * 100), "nf_iron_dv": r2(fe / IRON_DV * 100),
            "nf_dietary_fiber": r2(fib), "nf_total_carbohydrate": r2(carb),
            "nf_serving_weight_grams": r2(grams), "nf_serving_size_qty": qty or f[2],
            "nf_serving_size_unit": f[3], "nf_food_image": "",
            "full_nutrients": [{"attr_id": a, "value": r2(v)} for a, v in sorted(nutrients.items())]}


def matches(f, query):
    words = query.lower().split()
    text = (f[0] + " " + f[1]).lower()
    return bool(words) and all(w in text for w in words)


def instant_item(f):
    item = {"food_name": f[0], "photo": {"thumb": ""}}
    if f[1]:
        item.update({"nix_item_id": food_id(f), "brand_name": f[1], "serving_qty": f[2],
                     "serving_unit": f[3], "nf_calories": f[5]})
    else:
        item["tag_id"] = f[15]
    return item


# ---- outside nutrition service ---------------------------------------------------------------
def ext_search(req):
    """NUTRITION_FOOD_URL + query: branded and common foods whose name or brand has every word."""
    query = s(req.params.get("query"))
    if not query:
        return {"message": "query is required", "errstr": "Please type a food to search"}
    found = [f for f in FOODS if matches(f, query)]
    return {"branded": [instant_item(f) for f in found if f[1]],
            "common": [instant_item(f) for f in found if not f[1]]}


def ext_item(req):
    """NUTRITION_FOOD_QR_CODE_URL + upc: the branded food with that barcode."""
    upc = s(req.params.get("upc"))
    found = [f for f in FOODS if f[1] and upc and f[15] == upc]
    if not found:
        return {"message": "resource not found", "errstr": "No food has this barcode"}
    return {"foods": [instant_item(f) for f in found]}


def ext_food_suggest(req):
    """FOOD_URL + "/" + title + "?results=a:b": suggestions for the quick food log."""
    title = unquote(req.path[len("ext/food/search"):].strip("/"))
    try:
        lo, hi = [int(x) for x in s(req.params.get("results") or "0:10").split(":")]
    except ValueError:
        lo, hi = 0, 10
    found = [f for f in FOODS if matches(f, title)]
    return {"total_hits": len(found), "hits": [
        {"_id": food_id(f), "fields": {"item_name": f[0], "brand_name": f[1], "item_id": food_id(f),
                                        "nf_calories": f[5], "nf_serving_size_qty": f[2],
                                        "nf_serving_size_unit": f[3]}} for f in found[lo:hi]]}


EXT_HANDLERS["ext/nutrition/search"] = ext_search
EXT_HANDLERS["ext/nutrition/item"] = ext_item
EXT_HANDLERS["ext/food/search"] = ext_food_suggest


# ---- daily food log --------------------------------------------------------------------------
@method("get_nutrition_attributes", auth=True)
def m_get_nutrition_attributes(req):
    return ok(result=[{"attr_id": a, "name": n, "usda_tag": t, "unit": u, "dailyvalue": dv}
                      for a, n, t, u, dv in ATTRIBUTES])


@method("get_food_details", auth=True)
def m_get_food_details(req):
    p = req.params
    f = find_food(s(p.get("item_id")), s(p.get("item_name")))
    if f is None:
        return fail("Food not found")
    return ok(result=details(f))


@method("add_user_food", auth=True)
def m_add_user_food(req):
    p, uid = req.params, req.user["id"]
    meal, day = s(p.get("meal_type")), parse_date(p.get("food_log_date"))
    items = p.get("food_logs_data") if isinstance(p.get("food_logs_data"), list) else []
    if not items:
        return fail("Your cart is empty")
    if meal not in ("1", "2", "3", "4"):
        return fail("Please choose a meal")
    if day is None:
        return fail("Please choose a day")
    entries = []
    for it in items:
        it = it if isinstance(it, dict) else {}
        f, qty = find_food(name=s(it.get("item_name"))), num(it.get("nf_serving_size_qty"))
        if f is None:
            return fail("Unknown food: %s" % (s(it.get("item_name")) or "(no name)"))
        if not qty or qty <= 0:
            return fail("Please enter a serving size for %s" % f[0])
        entries.append((f, qty))
    with LOCK:
        for f, qty in entries:
            _log_version[0] += 1
            LOGS.setdefault(uid, []).append({"food": f, "qty": qty, "meal_type": meal,
                                             "date": day.isoformat(), "created": int(time.time()),
                                             "version": _log_version[0]})
    return ok("Your food has been logged")


@method("get_user_food_log", auth=True)
def m_get_user_food_log(req):
    """Entries changed after updated_date (the version the previous reply gave), oldest first."""
    since = num(req.params.get("updated_date")) or 0
    with LOCK:
        rows = [e for e in LOGS.get(req.user["id"], []) if e["version"] > since]
        version = _log_version[0]
    result = []
    for e in sorted(rows, key=lambda e: e["version"]):
        row = details(e["food"], e["qty"])
        row.update({"meal_type": e["meal_type"], "food_log_date": e["date"],
                    "created_date": e["created"]})
        result.append(row)
    return ok(updated_date=version, result=result)


@method("delete_food_log", auth=True)
def m_delete_food_log(req):
    """food_log_id: comma-separated item ids of the log; all of the user's entries of them go."""
    ids = set(x.strip() for x in s(req.params.get("food_log_id")).split(",") if x.strip())
    if not ids:
        return fail("Please choose a food to delete")
    with LOCK:
        rows = LOGS.get(req.user["id"], [])
        kept = [e for e in rows if food_id(e["food"]) not in ids]
        if len(kept) == len(rows):
            return fail("This food is not in your log")
        LOGS[req.user["id"]] = kept
    return ok("Deleted")


@method("getcaloriesburened", auth=True)
def m_getcaloriesburened(req):
    # Burned calories come from activity records, which this area does not keep.
    return ok(calories=0)


# ---- quick food log and the weight / food graphs ---------------------------------------------
@method("addfoodsdrink", auth=True)
def m_addfoodsdrink(req):
    p = req.params
    name, size, servings = s(p.get("name")), num(p.get("serving_size")), num(p.get("num_of_servings"))
    calories, day = num(p.get("calories")), parse_date(p.get("meal_date"))
    if not name:
        return fail("Please enter the meal name")
    if not size or size <= 0 or not servings or servings <= 0:
        return fail("Serving size and number of servings must be positive numbers")
    if s(p.get("calories")) and (calories is None or calories < 0):
        return fail("Calories must be a number")
    if day is None:
        return fail("Invalid date")
    with LOCK:
        QUICK_LOGS.setdefault(req.user["id"], []).append(
            {"name": name, "size": size, "servings": servings, "calories": calories or 0,
             "meal_type": s(p.get("meal_type")), "notes": s(p.get("notes")), "date": day,
             "time": s(p.get("meal_time"))})
    return ok("Your food has been logged")


@method("addtargetweight", auth=True)
def m_addtargetweight(req):
    p = req.params
    target, d_from, d_to = num(p.get("target_weight")), parse_date(p.get("date_from")), parse_date(p.get("date_to"))
    if not target or target <= 0:
        return fail("Please enter your target weight")
    if d_from is None or d_to is None or d_to < d_from:
        return fail("Please choose a valid date range")
    current = None
    if s(p.get("curr_wei_add")) == "1":
        current = num(p.get("current_weight"))
        if not current or current <= 0:
            return fail("Please enter your current weight")
    with LOCK:
        w = WEIGHTS.setdefault(req.user["id"], {"current": []})
        w.update({"target": target, "from": d_from, "to": d_to})
        if current:
            # weight_record_date may hold the time of day only; the record is then dated today.
            w["current"].append((parse_date(p.get("weight_record_date")) or date.today(), current))
    return ok("Your target weight has been saved")


FILTERS = {"oneday": (1, 1), "1D": (1, 1), "oneweek": (7, 1), "1W": (7, 1), "onemonth": (30, 1),
           "1M": (30, 1), "threemonth": (13, 7), "3M": (13, 7), "sixmonth": (26, 7), "6M": (26, 7),
           "oneyear": (12, 30), "1Y": (12, 30)}


def text_num(x):
    return ("%.2f" % x).rstrip("0").rstrip(".") if x else ""


@method("weightmanage", auth=True)
def m_weightmanage(req):
    uid = req.user["id"]
    flt = s(req.params.get("filter_select")) or "oneweek"
    if flt not in FILTERS:
        return fail("Unknown filter: %s" % flt)
    points, step = FILTERS[flt]
    today = date.today()
    starts = [today - timedelta(days=step * (points - i) - 1) for i in range(points)]

    def bucket(day):
        for i in range(points - 1, -1, -1):
            if starts[i] <= day <= starts[i] + timedelta(days=step - 1):
                return i
        return None

    weight, size, servings, calories = [0.0] * points, [0.0] * points, [0.0] * points, [0.0] * points
    with LOCK:
        w = WEIGHTS.get(uid, {"current": []})
        quick, logs = list(QUICK_LOGS.get(uid, [])), list(LOGS.get(uid, []))
    for day, kg in w["current"]:
        if bucket(day) is not None:
            weight[bucket(day)] = kg
    for q in quick:
        i = bucket(q["date"])
        if i is not None:
            size[i] += q["size"]
            servings[i] += q["servings"]
            calories[i] += q["calories"]
    for e in logs:
        i = bucket(datetime.strptime(e["date"], "%Y-%m-%d").date())
        if i is not None:
            calories[i] += details(e["food"], e["qty"])["nf_calories"]
    zeros = ",".join(["0"] * points)
    join = lambda xs: ",".join(text_num(x) or "0" for x in xs)
    return ok(filter=flt, source="Manual",
              Curr_weight=text_num(w["current"][-1][1]) if w["current"] else "",
              Target_weight=text_num(w.get("target")),
              fromDate=w["from"].isoformat() if w.get("from") else "",
              toDate=w["to"].isoformat() if w.get("to") else "",
              yaxisData_weight=join(weight), yaxisData_height=zeros,
              yaxisData_servingsize=join(size), yaxisData_noofserving=join(servings),
              yaxisData_calories=join(calories),
              yaxisData_duration=zeros, yaxisData_distance=zeros, yaxisData_cb=zeros)
