# Self-tracking methods of the server stand-in: readings and goals per metric, the fitness
# dashboard (without the tiles hidden in the settings), default sources, the body-measurement
# graphs, the readings the app keeps in Realm for its fitness graphs, and the Google Fit upload.
# Loaded by server.py; data lives in memory.
#
# A reading is kept in one canonical unit per value (height and waist cm, weight g, distance m,
# duration s, sleep and activity minutes, energy Cal, cholesterol and glucose mg/dL, temperature F,
# mood 0-4), as the app's graphs and goal lines expect them.

import time
from datetime import datetime, timedelta

from server import method, ok, fail, s, LOCK, id_counter, now
from settings_methods import tiles
from medical_methods import records

# Default-source type -> (dashboard key, Realm tables filled by a reading of it)
TYPES = {
    "Height/Weight": "BMI", "Steps": "Steps", "PhysicalData": "PhysicalActivity",
    "Pressure": "BP", "Cholesterol": "Cholesterol", "Glucose": "Glucose",
    "Temperature": "Temperature", "SleepRecord": "Sleep", "Mood": "Mood",
}
SOURCE_NAMES = {"manual": "Manual", "googlefit": "Google Fit"}
FIT = {}  # user id -> {"readings": [...], "goals": {...}, "defaults": {type: source}, "fit_sync": ""}
next_id = id_counter(0)


def state(u):
    with LOCK:
        return FIT.setdefault(u["id"], {"readings": [], "goals": {}, "defaults": {}, "fit_sync": ""})


def num(v):
    """A positive number from a form value, or None for empty; raises ValueError on text."""
    text = s(v)
    if text == "":
        return None
    value = float(text)
    if value < 0:
        raise ValueError(text)
    return value


def offset_minutes(text):
    text = s(text)
    try:
        sign = -1 if text.startswith("-") else 1
        h, m = text.lstrip("+-").split(":")
        return sign * (int(h) * 60 + int(m))
    except ValueError:
        return 0


def utc_at(date_text, time_text):
    """The UTC moment a screen sends as "yyyy/MM/dd" + "HH:mm:ss"; now when missing."""
    for fmt in ("%Y/%m/%d %H:%M:%S", "%Y-%m-%d %H:%M:%S"):
        try:
            return datetime.strptime("%s %s" % (s(date_text), s(time_text)), fmt)
        except ValueError:
            pass
    return datetime.utcnow().replace(microsecond=0)


def add_reading(u, rtype, values, p, date_key=None, time_key=None, source="manual"):
    at = utc_at(p.get(date_key), p.get(time_key)) if date_key else datetime.utcnow().replace(microsecond=0)
    if at > datetime.utcnow() + timedelta(minutes=1):
        return fail("The date can't be in the future")
    with LOCK:
        state(u)["readings"].append({"id": next_id(), "type": rtype, "source": source, "at": at,
                                     "offset": offset_minutes(p.get("timezone_offset")),
                                     "v": values, "updated": int(time.time() * 1000)})
    return None


def checked(values, limits):
    """None when every given value lies in its (low, high) range, else the reply refusing it."""
    for key, (low, high) in limits.items():
        v = values.get(key)
        if v is not None and not low <= v <= high:
            return fail("Please enter a valid %s" % key.replace("_", " "))
    return None


def store(req, rtype, values, limits, date_key, time_key, message):
    if all(v is None for v in values.values()):
        return fail("Please enter a value")
    bad = checked(values, limits)
    if bad:
        return bad
    bad = add_reading(req.user, rtype, {k: v for k, v in values.items() if v is not None},
                      req.params, date_key, time_key)
    return bad or ok(message)


def parsed(p, keys):
    try:
        return {k: num(p.get(k)) for k in keys}, None
    except ValueError:
        return None, fail("Please enter numbers only")


# ---------------------------------------------------------------------------------------------
# Readings (BODY_URL, MOOD_URL)
# ---------------------------------------------------------------------------------------------
@method("addeditbloodpressure", auth=True)
def m_addeditbloodpressure(req):
    v, bad = parsed(req.params, ("systolic", "diastolic", "pulse"))
    if bad:
        return bad
    if v["systolic"] is None or v["diastolic"] is None:
        return fail("Please enter the systolic and diastolic pressure")
    return store(req, "Pressure", v, {"systolic": (40, 300), "diastolic": (20, 200), "pulse": (20, 250)},
                 "bp_record_date", "bp_record_time", "Blood pressure added to your log")


@method("addeditbodyweightheightwaist", auth=True)
def m_addeditbodyweightheightwaist(req):
    p = req.params
    raw, bad = parsed(p, ("height_in_feets", "height_in_inches", "weight", "waist"))
    if bad:
        return bad
    v = {}
    if raw["height_in_feets"] is not None or raw["height_in_inches"] is not None:
        v["height"] = round(((raw["height_in_feets"] or 0) * 12 + (raw["height_in_inches"] or 0)) * 2.54, 1)
    if raw["weight"] is not None:
        v["weight"] = round(raw["weight"] * (453.592 if s(p.get("weight_unit")).lower().startswith("lb") else 1000))
    if raw["waist"] is not None:
        v["waist"] = round(raw["waist"] * (2.54 if s(p.get("waist_unit")) == "inch" else 1), 1)
    height = v.get("height") or latest_value(req.user, "Height/Weight", "height")
    if v.get("weight") and height:
        v["bmi"] = round(v["weight"] / 1000.0 / (height / 100.0) ** 2, 1)
    return store(req, "Height/Weight", v, {"height": (50, 275), "weight": (2000, 400000), "waist": (30, 300)},
                 "log_date", "log_time", "Body measurements added to your log")


@method("addeditcholesterol", auth=True)
def m_addeditcholesterol(req):
    p = req.params
    v, bad = parsed(p, ("ldl", "hdl", "triglycerides"))
    if bad:
        return bad
    for key, factor in (("ldl", 38.67), ("hdl", 38.67), ("triglycerides", 88.57)):
        if v[key] is not None and "mmol" in s(p.get(key + "_unit")).lower():
            v[key] = round(v[key] * factor)
    return store(req, "Cholesterol", v, {"ldl": (10, 500), "hdl": (5, 200), "triglycerides": (10, 3000)},
                 "cholesterol_record_date", "cholesterol_record_time", "Cholesterol added to your log")


@method("addeditbloodglucose", auth=True)
def m_addeditbloodglucose(req):
    p = req.params
    v, bad = parsed(p, ("measurement",))
    if bad:
        return bad
    if v["measurement"] is not None and "mmol" in s(p.get("measurement_unit")).lower():
        v["measurement"] = round(v["measurement"] * 18)
    return store(req, "Glucose", v, {"measurement": (10, 1000)},
                 "blood_record_date", "blood_record_time", "Glucose added to your log")


@method("addeditphysicalactivitynew", auth=True)
def m_addeditphysicalactivitynew(req):
    p = req.params
    v, bad = parsed(p, ("sedentary", "light", "exerciseMinute", "moderate", "vigorous", "energy"))
    if bad:
        return bad
    if v["energy"] is not None and s(p.get("energy_unit")) == "kJ":
        v["energy"] = round(v["energy"] / 4.184)
    v["activity"], v["intensity"] = s(p.get("activity")), s(p.get("intensity"))
    if v["activity"] not in ACTIVITIES or v["intensity"] not in INTENSITIES:
        return fail("Please choose an activity and its intensity")
    day = {"sedentary": (0, 1440), "light": (0, 1440), "exerciseMinute": (0, 1440), "moderate": (0, 1440),
           "vigorous": (0, 1440), "energy": (0, 20000)}
    return store(req, "PhysicalData", v, day, "activitydate", "activitytime", "Activity added to your log")


@method("addeditsleep", auth=True)
def m_addeditsleep(req):
    p = req.params
    v, bad = parsed(p, ("duration_in_hour", "duration_in_minute"))
    if bad:
        return bad
    if not v["duration_in_minute"] and not v["duration_in_hour"]:
        return fail("Please enter how long you slept")
    minutes = (v["duration_in_hour"] or 0) * 60 + (v["duration_in_minute"] or 0)
    return store(req, "SleepRecord", {"timeAsleep": minutes}, {"timeAsleep": (1, 1440)},
                 "sleep_record_date", "sleep_record_time", "Sleep added to your log")


@method("addeditstepsnew", auth=True)
def m_addeditstepsnew(req):
    p = req.params
    v, bad = parsed(p, ("steps_walked", "duration", "distance"))
    if bad:
        return bad
    if v["distance"] is not None:
        unit = s(p.get("distance_unit")).lower()
        v["distance"] = round(v["distance"] * (1609.34 if unit.startswith("mi") else 1000 if unit.startswith("k") else 1))
    if v["duration"] is not None:
        v["duration"] = v["duration"] * 60
    return store(req, "Steps", v, {"steps_walked": (1, 200000), "duration": (0, 86400), "distance": (0, 200000)},
                 "steps_date", "steps_time", "Steps added to your log")


@method("addedittemperature", auth=True)
def m_addedittemperature(req):
    p = req.params
    v, bad = parsed(p, ("temperature",))
    if bad:
        return bad
    if v["temperature"] is not None and s(p.get("temperature_unit")) == "C":
        v["temperature"] = round(v["temperature"] * 9 / 5 + 32, 1)
    return store(req, "Temperature", v, {"temperature": (80, 115)},
                 "temp_record_date", "temp_record_time", "Temperature added to your log")


@method("addmood", auth=True)
def m_addmood(req):
    v, bad = parsed(req.params, ("general_mood_value", "physical_mood_value", "mental_mood_value"))
    if bad:
        return bad
    if any(x is None for x in v.values()):
        return fail("Please rate all three moods")
    return store(req, "Mood", v, {k: (0, 4) for k in v}, None, None, "Your mood has been saved")


ACTIVITIES = ["Walking", "Running", "Cycling", "Swimming", "Aerobics", "Yoga", "Other"]
INTENSITIES = ["Low", "Moderate", "High"]


@method("measurementlist", auth=True)
def m_measurementlist(req):
    return ok(activity_type=[{"ActivityName": n, "ActivityTypeID": str(i + 1), "createdDate": "2016-01-01 00:00:00"}
                             for i, n in enumerate(ACTIVITIES)],
              intensity_type=[{"intensity_type_name": n, "intensity_type_id": str(i + 1),
                               "creation_date": "2016-01-01 00:00:00"} for i, n in enumerate(INTENSITIES)])


# ---------------------------------------------------------------------------------------------
# Goals
# ---------------------------------------------------------------------------------------------
# goal key -> (convert_val key, function(value, unit) -> canonical value)
GOAL_UNITS = {
    "height": ("height", lambda v, u: round(v * 2.54)),
    "weight": ("weight", lambda v, u: round(v * (453.592 if u.lower().startswith("lb") else 1000))),
    "waist": ("waist", lambda v, u: round(v * (2.54 if u == "inch" else 1))),
    "distance": ("distance", lambda v, u: round(v * (1609.34 if u.lower().startswith("mi") else 1000 if u.lower().startswith("k") else 1))),
    "duration": ("duration", lambda v, u: int(v * 60)),
    "calories": ("calories", lambda v, u: round(v / 4.184) if u == "kJ" else v),
    "triglyceride": ("triglycerides", lambda v, u: round(v * 88.57) if "mmol" in u.lower() else v),
    "ldl": ("ldl", lambda v, u: round(v * 38.67) if "mmol" in u.lower() else v),
    "hdl": ("hdl", lambda v, u: round(v * 38.67) if "mmol" in u.lower() else v),
    "bg": ("bg", lambda v, u: round(v * 18) if "mmol" in u.lower() else v),
    "temperature": ("temperature", lambda v, u: round(v * 9 / 5 + 32, 1) if u == "C" else v),
}
WHOLE = ("sedentary", "light", "exerciseMinute", "moderate", "vigorous", "sleep", "awake", "timeinbed",
         "efficiency", "wakeups", "steps", "duration", "distance", "weight", "waist", "height")


def text(v):
    return str(int(v)) if float(v).is_integer() else str(v)


def convert_val(goals):
    out = {}
    for key, pair in goals.items():
        value, unit = next(iter(pair.items()))
        name, fn = GOAL_UNITS.get(key, (key, lambda v, u: v))
        canonical = fn(float(value), unit)
        out[name] = {text(round(canonical) if key in WHOLE else canonical): unit}
    return out


@method("addgoal", auth=True)
def m_addgoal(req):
    goals_val = req.params.get("goals_val")
    if not isinstance(goals_val, dict):
        return fail("No goal given")
    given = {}
    for key, pair in goals_val.items():
        if not isinstance(pair, dict) or not pair:
            continue
        value, unit = next(iter(pair.items()))
        if s(value) == "":
            continue
        try:
            if float(value) <= 0:
                raise ValueError(value)
        except ValueError:
            return fail("Please enter a valid goal for %s" % key)
        given[key] = {s(value): s(unit)}
    if not given:
        return fail("Please enter a goal")
    goals = state(req.user)["goals"]
    with LOCK:
        for key in goals_val:
            goals.pop(key, None)
        goals.update(given)
    return ok("Your goals have been updated", result=dict(goals), convert_val=convert_val(goals))


# ---------------------------------------------------------------------------------------------
# Sources and the dashboard (BODY_URL, DASHBOARD)
# ---------------------------------------------------------------------------------------------
def readings(u, rtype=None, source=None):
    with LOCK:
        rows = [r for r in state(u)["readings"] if (rtype is None or r["type"] == rtype)
                and (source is None or r["source"] == source)]
    return sorted(rows, key=lambda r: r["at"])


def latest_value(u, rtype, key):
    for r in reversed(readings(u, rtype)):
        if key in r["v"]:
            return r["v"][key]
    return None


def sources_of(u, rtype):
    found = []
    for r in reversed(readings(u, rtype)):
        if r["source"] not in found:
            found.append(r["source"])
    default = state(u)["defaults"].get(rtype)
    if default in found:
        found.remove(default)
        found.insert(0, default)
    return found


def default_source(u, rtype):
    found = sources_of(u, rtype)
    return found[0] if found else "manual"


def image(req, source):
    return req.base + "files/source_%s.png" % source


def sync_date(u):
    return state(u)["fit_sync"] or "Not Synced"


@method("getdefaultsource", auth=True)
def m_getdefaultsource(req):
    u = req.user
    defaults = {t: default_source(u, t) for t in TYPES}
    return ok(date="Not Synced", googlefit_sync_date=sync_date(u),
              medical_sync_date=records(u["id"])["sync_date"] or "Not Synced", default_source=defaults,
              default_source_name={t: SOURCE_NAMES.get(src, src) for t, src in defaults.items()})


@method("adddefaultsource", auth=True)
def m_adddefaultsource(req):
    rtype, source = s(req.params.get("type")), s(req.params.get("source"))
    if rtype not in TYPES or source not in sources_of(req.user, rtype):
        return fail("This source has no data of this kind")
    with LOCK:
        state(req.user)["defaults"][rtype] = source
    return ok("%s is now the default source" % SOURCE_NAMES.get(source, source))


@method("getmeasurementsources", auth=True)
def m_getmeasurementsources(req):
    u, rtype = req.user, s(req.params.get("type"))
    found = sources_of(u, rtype) or ["manual"]
    return ok(sourcelist=[{"id": str(i + 1), "source": src, "source_name": SOURCE_NAMES.get(src, src),
                           "source_image": image(req, src)} for i, src in enumerate(found)])


def fmt(v, digits=0):
    return "N/A" if v is None else ("%.*f" % (digits, v))


def day_total(rows, key):
    """Sum of key over the local day of the newest row that has it (None without any)."""
    rows = [r for r in rows if key in r["v"]]
    if not rows:
        return None
    day = local(rows[-1]).date()
    return sum(r["v"][key] for r in rows if local(r).date() == day)


def local(r):
    return r["at"] + timedelta(minutes=r["offset"])


def minutes_text(m):
    if m is None:
        return "N/A"
    m = int(m)
    return "%d h %d min" % (m // 60, m % 60) if m >= 60 else "%d min" % m


def dashboard_values(rtype, rows):
    last = lambda k: next((r["v"][k] for r in reversed(rows) if k in r["v"]), None)
    if rtype == "Height/Weight":
        h = last("height")
        inches = None if h is None else h / 2.54
        return {"height": "N/A" if h is None else "%d' %d\"" % (inches // 12, round(inches % 12)),
                "weight": "N/A" if last("weight") is None else "%.1f lbs" % (last("weight") * 0.00220462),
                "waist": "N/A" if last("waist") is None else "%.1f\"" % (last("waist") * 0.393701),
                "bmi": fmt(last("bmi"), 1)}
    if rtype == "Steps":
        dist = day_total(rows, "distance")
        return {"steps": fmt(day_total(rows, "steps_walked")),
                "distance": "N/A" if dist is None else "%.1f mi" % (dist / 1609.34),
                "time": minutes_text(None if day_total(rows, "duration") is None else day_total(rows, "duration") / 60)}
    if rtype == "PhysicalData":
        cal = day_total(rows, "energy")
        if cal is not None and rows[0]["source"] == "googlefit":
            cal = cal / 1000.0  # Fit's calories are kept as the app reads them, in thousandths
        return {"calories": "N/A" if cal is None else "%d Cal" % cal,
                "sedentary": minutes_text(day_total(rows, "sedentary")), "light": minutes_text(day_total(rows, "light")),
                "exerciseMinute": "N/A" if day_total(rows, "exerciseMinute") is None else "%d min" % day_total(rows, "exerciseMinute"),
                "moderate": minutes_text(day_total(rows, "moderate")), "vigorous": minutes_text(day_total(rows, "vigorous"))}
    if rtype == "Pressure":
        return {"systolic": fmt(last("systolic")), "distolic": fmt(last("diastolic")), "pulse": fmt(last("pulse"))}
    if rtype == "Cholesterol":
        return {"ldl": fmt(last("ldl")), "hdl": fmt(last("hdl")), "triglycerides": fmt(last("triglycerides"))}
    if rtype == "Glucose":
        return {"glucose": "N/A" if last("measurement") is None else "%d mg/dL" % last("measurement")}
    if rtype == "Temperature":
        return {"temperature": fmt(last("temperature"), 1)}
    if rtype == "SleepRecord":
        return {"timeAsleep": minutes_text(last("timeAsleep")), "awake": minutes_text(last("awake")),
                "timeInBed": minutes_text(last("timeInBed")), "efficiency": fmt(last("efficiency")),
                "numberOfWakeups": fmt(last("numberOfWakeups"))}
    return {"physical": fmt(last("physical_mood_value"), 1), "overall": fmt(last("general_mood_value"), 1),
            "mental": fmt(last("mental_mood_value"), 1)}


@method("getdashboard", auth=True)
def m_getdashboard(req):
    u = req.user
    result = {}
    shown = tiles(u)
    for rtype, key in TYPES.items():
        if shown[rtype] != "1":
            continue
        entries = []
        for i, src in enumerate(sources_of(u, rtype)):
            rows = readings(u, rtype, src)
            entry = {"source": src, "source_name": SOURCE_NAMES.get(src, src), "source_image": image(req, src),
                     "sort": i + 1, "last_record_date": rows[-1]["at"].strftime("%Y-%m-%d %H:%M:%S")}
            entry.update(dashboard_values(rtype, rows))
            entries.append(entry)
        result[key] = entries
    goals = state(u)["goals"]
    return ok(date="Not Synced", googlefit_sync_date=sync_date(u), result=result,
              user_goals=dict(goals), convert_val=convert_val(goals))


# ---------------------------------------------------------------------------------------------
# Readings for the app's Realm store (NavigationActivity.hitFitnessGraphApi)
# ---------------------------------------------------------------------------------------------
# reading type -> [(Realm table, {Realm field: reading value key})]
TABLES = {
    "Height/Weight": [("HeightTable", {"height": "height"}), ("WeightTable", {"weight": "weight"}),
                      ("WaistTable", {"waist": "waist"}), ("BMITable", {"bmi": "bmi"})],
    "Steps": [("PhysicalActivityTable", {"numberOfSteps": "steps_walked", "Duration": "duration",
                                         "Distance": "distance"})],
    "PhysicalData": [("PhysicalActivityTable", {"caloriesBurned": "energy", "sedentary": "sedentary",
                                                "light": "light", "exerciseMinute": "exerciseMinute",
                                                "moderate": "moderate", "vigorous": "vigorous"})],
    "Pressure": [("BloodPressureTable", {"systolic": "systolic", "diastolic": "diastolic", "pulse": "pulse"})],
    "Cholesterol": [("CholesterolTable", {"ldl": "ldl", "hdl": "hdl", "triglycerides": "triglycerides"})],
    "Glucose": [("BloodGlucoseTable", {"measurement": "measurement"})],
    "Temperature": [("TemperatureTable", {"temperature": "temperature"})],
    "SleepRecord": [("SleepTable", {"timeAsleep": "timeAsleep", "awake": "awake", "timeInBed": "timeInBed",
                                    "efficiency": "efficiency", "numberOfWakeups": "numberOfWakeups"})],
    "Mood": [("MyHealthTable", {"generalMoodValue": "general_mood_value",
                                "physicalMoodValue": "physical_mood_value", "mentalMoodValue": "mental_mood_value"})],
}


def realm_rows(u, r):
    out = []
    for table, fields in TABLES[r["type"]]:
        values = {f: r["v"][k] for f, k in fields.items() if k in r["v"]}
        if not values:
            continue
        if "numberOfSteps" in values:
            values["numberOfSteps"] = int(values["numberOfSteps"])
        row = {"id": "%s-%s" % (table, r["id"]), "userId": u["id"], "source": r["source"], "createdType": "manual"
               if r["source"] == "manual" else "device",
               "creationDate": int((r["at"] - datetime(1970, 1, 1)).total_seconds() * 1000),
               "recordDate": r["at"].strftime("%Y-%m-%d"), "recordTime": r["at"].strftime("%H:%M:%S")}
        if table == "MyHealthTable":
            row["moodId"] = row.pop("id")
        if table == "PhysicalActivityTable":
            row["summariesDate"] = local(r).strftime("%Y-%m-%d")
        row.update(values)
        out.append((table, row))
    return out


@method("getfitnessgraphdata", auth=True)
def m_getfitnessgraphdata(req):
    """The readings stored after updated_date (ms; 0 for all), as rows of the app's Realm tables."""
    u = req.user
    since = int(float(s(req.params.get("updated_date")) or 0))
    result = {table: [] for rows in TABLES.values() for table, _ in rows}
    newest = since
    for r in readings(u):
        if r["updated"] > since:
            newest = max(newest, r["updated"])
            for table, row in realm_rows(u, r):
                result[table].append(row)
    return ok(updated_date=newest, result=result)


# ---------------------------------------------------------------------------------------------
# Body-measurement graphs (BODY_URL; mood on MOOD_URL): one value per time slot of the filter
# ---------------------------------------------------------------------------------------------
IDENT = lambda v: v
# method -> (reading type, summed per slot?, items); an item is
# (series, colour key, colour2 key, current key, unit key, intensity key, reading key, convert, unit)
GRAPHS = {
    "bodyweightheightwaist": ("Height/Weight", False, [
        ("weight", "weight_color1", "weight_color2", "weightValue_current", "weight_unit", "weight_intensity",
         "weight", lambda v: v * 0.00220462, "lbs"),
        ("height", "height_color1", "height_color2", "heightValue_current", None, "height_intensity",
         "height", lambda v: v / 2.54, "in"),
        ("bmi", "bmi_color1", "bmi_color2", "bmiValue_current", "bmi_unit", "bmi_intensity", "bmi", IDENT, "kg/m2"),
        (None, "waist_color1", "waist_color2", "waistValue_current", None, "waist_intensity", "waist",
         lambda v: v / 2.54, "in")]),
    "stepsnew": ("Steps", True, [
        ("steps", "steps_color", "steps_color", "total_steps", None, None, "steps_walked", IDENT, ""),
        ("distance", "distance_color1", "distance_color2", "distance_val", "distance_unit", None, "distance",
         lambda v: v / 1609.34, "mi"),
        ("duration", "time_color1", "time_color2", "duration_val", "time_unit", None, "duration",
         lambda v: v / 60, "min")]),
    "physicalactivitynew": ("PhysicalData", True, [
        ("cb", "calorie_color1", "calorie_color2", "calories_val", "calorie_unit", "calorie_intensity", "energy",
         IDENT, "Cal")] + [
        (k, c + "_color1", c + "_color2", k + "_val", None, None, k, IDENT, "min") for k, c in
        (("exerciseMinute", "exerciseMinute"), ("light", "lightt"), ("moderate", "moderate"),
         ("sedentary", "sedentary"), ("vigorous", "vigorous"))]),
    "cholesterol": ("Cholesterol", False, [
        (k, k + "_color1", k + "_color2", k + "_val", k + "_unit", k + "_intensity", k, IDENT, "mg/dL")
        for k in ("hdl", "ldl", "triglycerides")]),
    "bloodpressure": ("Pressure", False, [
        (k, k + "_color1", k + "_color2", k + "_val", k + "_unit", k + "_intensity", k, IDENT, u)
        for k, u in (("systolic", "mm Hg"), ("diastolic", "mm Hg"), ("pulse", "bpm"))]),
    "bloodglucose": ("Glucose", False, [
        ("measurement", "gluose_color1", "gluose_color2", "gluose_value", "gluose_unit", "gluose_intensity",
         "measurement", IDENT, "mg/dL")]),
    "temperature": ("Temperature", False, [
        ("temp", "temp_color1", "temp_color2", "temperature_value", "temp_unit", "temp_intensity", "temperature",
         IDENT, "F")]),
    "sleep": ("SleepRecord", False, [
        (y, c + "_color1", c + "_color2", "current_" + y, c + "_unit", c + "_intensity", k, IDENT, u)
        for y, c, k, u in (("total_sleep", "sleep", "timeAsleep", "min"), ("awake", "awake", "awake", "min"),
                           ("deep", "deep", "numberOfWakeups", ""), ("light", "light", "timeInBed", "min"),
                           ("rem", "rem", "efficiency", "%"))]),
    "mood": ("Mood", False, [
        (k, k + "_color1", k + "_color2", k + "_today_val", k + "_unit", k + "_intensity", k + "_mood_value",
         IDENT, "") for k in ("general", "mental", "physical")]),
}
COLOURS = ["#3366cc", "#dc3912", "#ff9900", "#109618", "#990099", "#0099c6"]
FILTERS = {"oneday": (24, "hour", 1), "oneweek": (7, "day", 1), "twoweek": (7, "day", 2),
           "fourweek": (14, "day", 2), "threemonth": (3, "month", 1), "sixmonth": (6, "month", 1),
           "oneyear": (12, "month", 1)}


def slot_of(at, now, unit, size):
    """How many slots of the filter lie between at and now (0 = the current one)."""
    if unit == "hour":
        return (now.hour - at.hour) if at.date() == now.date() else -1
    if unit == "day":
        return (now.date() - at.date()).days // size
    return (now.year - at.year) * 12 + now.month - at.month


def number(v):
    return "%d" % round(v) if abs(v - round(v)) < 0.05 else "%.1f" % v


def graph_reply(req, name):
    u, p = req.user, req.params
    rtype, summed, items = GRAPHS[name]
    filt = s(p.get("filter_select"))
    if filt not in FILTERS:
        filt = "oneweek"
    count, unit, size = FILTERS[filt]
    source = s(p.get("source")) or default_source(u, rtype)
    rows = readings(u, rtype, "manual" if source.lower() == "manual" else source)
    offset = rows[-1]["offset"] if rows else 0
    now = datetime.utcnow() + timedelta(minutes=offset)
    reply = ok(filter=filt, source=source, date=rows[-1]["at"].strftime("%Y-%m-%d %H:%M:%S") if rows else "")
    for i, (series, colour, colour2, current, unit_key, intensity, key, conv, unit_text) in enumerate(items):
        slots = [[] for _ in range(count)]
        for r in rows:
            n = slot_of(local(r), now, unit, size)
            if key in r["v"] and 0 <= n < count:
                slots[count - 1 - n].append(conv(r["v"][key]))
        if series:
            reply["yaxisData_" + series] = ",".join(
                number(sum(v) if summed else sum(v) / len(v)) if v else "0" for v in slots)
        last = day_total(rows, key) if summed else latest_value_in(rows, key)
        reply[current] = "" if last is None else number(conv(last))
        reply[colour] = COLOURS[i % len(COLOURS)]
        reply[colour2] = COLOURS[(i + 1) % len(COLOURS)]
        if unit_key:
            reply[unit_key] = unit_text
        if intensity:
            reply[intensity] = ""
    return reply


def latest_value_in(rows, key):
    return next((r["v"][key] for r in reversed(rows) if key in r["v"]), None)


for _name in GRAPHS:
    method(_name, auth=True)(lambda req, _name=_name: graph_reply(req, _name))


# ---------------------------------------------------------------------------------------------
# Google Fit upload (FIT_URL): the app reads Fit from the end date on and posts what it read
# ---------------------------------------------------------------------------------------------
# Fit data type -> (reading type, reading key, factor to the canonical unit)
FIT_TYPES = {
    "com.google.step_count.delta": ("Steps", "steps_walked", 1),
    "com.google.distance.delta": ("Steps", "distance", 1),
    "com.google.calories.expended": ("PhysicalData", "energy", 1000),
    "com.google.weight": ("Height/Weight", "weight", 1000),
    "com.google.height": ("Height/Weight", "height", 100),
}


def fit_time(text):
    for fmt in ("%Y-%m-%d %I:%M:%S %p", "%Y-%m-%d %H:%M:%S"):
        try:
            return datetime.strptime(s(text), fmt)
        except ValueError:
            pass
    return None


@method("getenddate", auth=True)
def m_getenddate(req):
    """Where the next Fit read starts: the end of the last upload, else the start of today (UTC)."""
    end = state(req.user).get("fit_end") or datetime.utcnow().strftime("%Y-%m-%d 00:00:00")
    return ok(end_date=end)


@method("addgooglefitdata", auth=True)
def m_addgooglefitdata(req):
    p, u = req.params, req.user
    start, end = fit_time(p.get("start_date")), fit_time(p.get("end_date"))
    if not start or not end or start >= end:
        return fail("Invalid time range")
    stored = 0
    for dataset in p.get("dataArr") or []:
        kind = FIT_TYPES.get(s(dataset.get("name")))
        for point in dataset.get("data_point") or [] if kind else []:
            fields = point.get("fields") or {}
            try:
                value = float(next(iter(fields.values()))) * kind[2]
            except (StopIteration, TypeError, ValueError):
                continue
            at = fit_time(point.get("start_time"))
            if value <= 0 or at is None or not start - timedelta(seconds=1) <= at <= end:
                continue
            with LOCK:
                state(u)["readings"].append({"id": next_id(), "type": kind[0], "source": "googlefit", "at": at,
                                             "offset": offset_minutes(p.get("offset_time")),
                                             "v": {kind[1]: value}, "updated": int(time.time() * 1000)})
            stored += 1
    with LOCK:
        state(u)["fit_end"] = end.strftime("%Y-%m-%d %H:%M:%S")
        state(u)["fit_sync"] = now()
    return ok("%d Google Fit readings saved" % stored)
