# Medical and lab records (DATA_URL), the Human API credentials and sync (BODY_VALIDIC), the
# Human API connect page and source list (the outside service at WebUtils.HUMAN_API_URL and
# ext/humanapi/v1/human/sources) and the health dashboard's medical sync (ext/cron), for the
# server stand-in.
#
# Per user in memory: lab results, visits (manual or from a source), vitals and problems from
# sources, the hidden medical / lab components, the Human API link (tokens and sources) and the
# wellness source names the source screens report.
# The connect page offers the stand-in's own sources (SOURCES), a linked one to disconnect; a
# sync (synchumanapi or ext/cron) copies the records of each connected source into the user's
# records once, dated from the day it was connected, and then the lab results the source added
# since (sourcelab, sent from the source's side).

import secrets
from datetime import date, datetime, timedelta
from urllib.parse import urlencode

from server import (EXT_HANDLERS, LOCK, SESSIONS, as_int, fail, find_user, id_counter, method, now, ok,
                    parse_date, s)

# Lab tests offered for manual entry: (id, name, unit, reference range)
LAB_TESTS = [("1", "Hemoglobin A1c", "%", "4.0-5.6"), ("2", "Glucose", "mg/dL", "70-99"),
             ("3", "LDL Cholesterol", "mg/dL", "0-99"), ("4", "HDL Cholesterol", "mg/dL", "40-60"),
             ("5", "Total Cholesterol", "mg/dL", "125-200"), ("6", "Triglycerides", "mg/dL", "0-149"),
             ("7", "Hemoglobin", "g/dL", "12-17"), ("8", "Creatinine", "mg/dL", "0.6-1.3"),
             ("9", "TSH", "mIU/L", "0.4-4.0"), ("10", "Vitamin D", "ng/mL", "30-100"),
             ("11", "Potassium", "mmol/L", "3.5-5.1"), ("12", "Sodium", "mmol/L", "135-145")]
MEDICAL_COMPONENTS = ["vitals", "diagnoses", "medications", "procedures", "reasons",
                      "immunizations", "problems", "allergies"]
DROPDOWN = {
    "visittype": ["Office Visit", "Follow-up", "Emergency", "Inpatient", "Telehealth"],
    "organization": ["Mercy General Hospital", "City Clinic", "Riverside Medical Center",
                     "Quest Diagnostics"],
    "diagnoses": ["Hypertension", "Type 2 Diabetes", "Asthma", "Migraine", "Hyperlipidemia",
                  "Seasonal Allergies"],
    "problem": ["Headache", "Chest pain", "High blood pressure", "Fatigue", "Cough",
                "Routine check-up"],
    "procedures": ["Blood test", "ECG", "X-ray", "MRI", "Vaccination"],
    "immunization": ["Influenza", "Tetanus", "Hepatitis B", "COVID-19", "Pneumococcal"],
    "medication": ["Lisinopril 10 mg", "Metformin 500 mg", "Atorvastatin 20 mg",
                   "Ibuprofen 400 mg", "Albuterol inhaler"],
}
# The stand-in's Human API sources and the records each holds (days before the connection day).
SOURCES = {
    "mercy": {"name": "Mercy General Hospital", "mode": "medical",
              "labs": [("Hemoglobin A1c", "5.8", "%", "4.0-5.6", 40),
                       ("Hemoglobin A1c", "6.1", "%", "4.0-5.6", 3),
                       ("LDL Cholesterol", "131", "mg/dL", "0-99", 3)],
              "visits": [{"days": 3, "visitType": "Office Visit", "provider": "Dr. Amelia Hart",
                          "diagnoses": ["Hypertension"], "reasons": ["High blood pressure"],
                          "procedures": ["Blood test"], "immunizations": ["Influenza"],
                          "medications": ["Lisinopril 10 mg"]}],
              "vitals": [(3, [("Blood Pressure", "128/82", "mmHg"), ("Pulse", "72", "bpm")])],
              "problems": [("Hypertension", 3)]},
    "quest": {"name": "Quest Diagnostics", "mode": "medical",
              "labs": [("Vitamin D", "24", "ng/mL", "30-100", 5), ("TSH", "2.1", "mIU/L", "0.4-4.0", 5)]},
    "fitbit": {"name": "Fitbit", "mode": "wellness"},
}
FILTERS = ["oneday", "oneweek", "twoweek", "fourweek", "threemonth", "sixmonth", "oneyear"]

RECORDS = {}          # user id -> records dict (see records())
CONNECT_SESSIONS = {}  # session token -> (user id, source id)
next_id = id_counter(0)


def records(uid):
    with LOCK:
        return RECORDS.setdefault(uid, {"labs": [], "visits": [], "vitals": [], "problems": [],
                                        "hidden": {"medical": [], "clinical": []},
                                        "human": {}, "sources": {}, "copied": set(), "sync_date": "",
                                        "reported_sources": []})


def prefs_reply(rec, errstr=""):
    return ok(errstr, result={"medical": list(rec["hidden"]["medical"]),
                              "clinical": list(rec["hidden"]["clinical"])})


def flag_for(value, ref):
    try:
        v = float(value)
        low, high = (float(x) for x in ref.split("-", 1))
    except ValueError:
        return ""
    return "L" if v < low else "H" if v > high else "N"


def entry_day(p):
    """The date param as a date (not in the future), or None."""
    d = parse_date(p.get("date"))
    return d if d and d <= date.today() else None


def entry_time(text):
    parts = [as_int(x) for x in s(text).split(":")] + [0, 0, 0]
    return "%02d:%02d:%02d" % (parts[0] % 24, parts[1] % 60, parts[2] % 60)


# ---------------------------------------------------------------------------------------------
# Components and hiding them
# ---------------------------------------------------------------------------------------------
@method("preferences", auth=True)
def m_preferences(req):
    return prefs_reply(records(req.user["id"]))


@method("setpreferences", auth=True)
def m_setpreferences(req):
    p, rec = req.params, records(req.user["id"])
    kind, comp = s(p.get("type")), s(p.get("comp"))
    if kind not in ("medical", "clinical") or not comp:
        return fail("Please choose a component")
    with LOCK:
        hidden = [h for h in rec["hidden"][kind] if h.lower() != comp.lower()]
        if s(p.get("unchecked")) == "0":    # the switch turned off: hide it
            hidden.append(comp)
        rec["hidden"][kind] = hidden
    return prefs_reply(rec, "Your preferences have been saved")


@method("medicalcomp", auth=True)
def m_medicalcomp(req):
    return ok(result=MEDICAL_COMPONENTS)


@method("clinicalcomp", auth=True)
def m_clinicalcomp(req):
    """manual "1": the tests one may enter; otherwise the tests the user has results of."""
    if s(req.top.get("manual")) == "1":
        rows = LAB_TESTS
    else:
        seen = {}
        for lab in sorted(records(req.user["id"])["labs"], key=lambda l: l["name"].lower()):
            seen.setdefault(lab["name"].lower(), (lab["c_id"], lab["name"], lab["unit"], lab["refRange"]))
        rows = list(seen.values())
    return ok(result=[{"id": i, "name": n, "unit": u, "refRange": r} for i, n, u, r in rows])


# ---------------------------------------------------------------------------------------------
# Lab results
# ---------------------------------------------------------------------------------------------
def add_lab(rec, c_id, name, value, unit, ref, day, time, source):
    with LOCK:
        rec["labs"].append({"id": next_id(), "c_id": c_id, "name": name, "value": value,
                            "unit": unit, "refRange": ref, "flag": flag_for(value, ref),
                            "date": day.isoformat(), "time": time, "source": source})


@method("clinicalmanual", auth=True)
def m_clinicalmanual(req):
    p = req.params
    test = next((t for t in LAB_TESTS if t[0] == s(p.get("c_id")) or t[1] == s(p.get("name"))), None)
    if test is None:
        return fail("Please choose a test from the list")
    if not s(p.get("value")):
        return fail("Please enter a value")
    day = entry_day(p)
    if day is None:
        return fail("Please enter a valid date, not in the future")
    add_lab(records(req.user["id"]), test[0], test[1], s(p.get("value")), test[2], test[3], day,
            entry_time(p.get("time")), "Manual")
    return ok("Your lab result has been saved")


@method("clinical", auth=True)
def m_clinical(req):
    """Results grouped by date and time, newest first."""
    groups = {}
    for lab in records(req.user["id"])["labs"]:
        groups.setdefault((lab["date"], lab["time"]), []).append(
            {k: lab[k] for k in ("name", "value", "unit", "refRange", "flag")})
    return ok(result=[{"resultDateTime": "%sT%sZ" % key, "components": groups[key]}
                      for key in sorted(groups, reverse=True)])


def buckets(filter_select, today):
    """(start, end) datetimes of the graph's points, oldest first, as the app labels them."""
    start_of = lambda d: datetime(d.year, d.month, d.day)
    if filter_select == "oneday":
        return [(start_of(today) + timedelta(hours=h), start_of(today) + timedelta(hours=h + 1))
                for h in range(24)]
    if filter_select in ("oneweek", "twoweek", "fourweek"):
        step, n = {"oneweek": (1, 8), "twoweek": (2, 8), "fourweek": (2, 15)}[filter_select]
        return [(start_of(today - timedelta(days=step * (n - 1 - i) + step - 1)),
                 start_of(today - timedelta(days=step * (n - 1 - i))) + timedelta(days=1))
                for i in range(n)]
    months = {"threemonth": 3, "sixmonth": 6, "oneyear": 13}[filter_select]
    out = []
    for i in range(months):
        back = months - 1 - i
        y, m = today.year, today.month - back
        while m < 1:
            y, m = y - 1, m + 12
        ny, nm = (y + 1, 1) if m == 12 else (y, m + 1)
        out.append((datetime(y, m, 1), datetime(ny, nm, 1)))
    return out


def num(text):
    v = float(text)
    return ("%.2f" % v).rstrip("0").rstrip(".")


@method("clinicalgraph", auth=True)
def m_clinicalgraph(req):
    p = req.params
    name = s(p.get("category")).lower()
    filter_select = s(p.get("filter_select"))
    if filter_select not in FILTERS:
        filter_select = "oneweek"
    labs = [l for l in records(req.user["id"])["labs"] if l["name"].lower() == name]
    if not labs:
        return fail("No results for this test")
    spans = buckets(filter_select, date.today())
    points, values = [], []
    for start, end in spans:
        inside = []
        for lab in labs:
            when = datetime.strptime(lab["date"] + " " + lab["time"], "%Y-%m-%d %H:%M:%S")
            try:
                if start <= when < end:
                    inside.append(float(lab["value"]))
            except ValueError:
                pass
        values += inside
        points.append(num(sum(inside) / len(inside)) if inside else "0")
    reply = {"yaxisdata": ",".join(points), "color1": "#3366FF", "filter_select": filter_select,
             "unit": labs[0]["unit"], "min_value": num(min(values)) if values else "",
             "max_value": num(max(values)) if values else "",
             "avg_value": num(sum(values) / len(values)) if values else "",
             "mincolor1": "#0066CC", "mincolor2": "#4D94DB", "maxcolor1": "#5200A3",
             "maxcolor2": "#7533B5", "avgcolor1": "#006600", "avgcolor2": "#4D944D"}
    return ok(result=reply)


# ---------------------------------------------------------------------------------------------
# Medical records (visits)
# ---------------------------------------------------------------------------------------------
@method("medicalmanualdropdown", auth=True)
def m_medicalmanualdropdown(req):
    return ok(result=DROPDOWN)


def names(items):
    return [s(i.get("name")) if isinstance(i, dict) else s(i) for i in items or []]


@method("medicalmanual", auth=True)
def m_medicalmanual(req):
    p = req.params
    visit = {"visitType": s(p.get("visitType")),
             "provider": s((p.get("provider") or {}).get("name")),
             "organization": s((p.get("organization") or {}).get("name"))}
    if not all(visit.values()):
        return fail("Please enter the visit type, the organization and the provider")
    for key in ("diagnoses", "reasons", "procedures", "immunizations", "medications"):
        visit[key] = [n for n in names(p.get(key)) if n]
    if not any(visit[k] for k in ("diagnoses", "reasons", "procedures", "immunizations", "medications")):
        return fail("Please fill in at least one field")
    day = entry_day(p)
    if day is None:
        return fail("Please enter a valid date, not in the future")
    visit.update({"id": next_id(), "date": day.isoformat(), "time": entry_time(p.get("time")),
                  "source": "Manual"})
    rec = records(req.user["id"])
    with LOCK:
        rec["visits"].append(visit)
    return ok("Your visit has been saved")


@method("medicalview", auth=True)
def m_medicalview(req):
    rec = records(req.user["id"])
    with LOCK:
        visits = sorted(rec["visits"], key=lambda v: (v["date"], v["time"]), reverse=True)
        vitals = sorted(rec["vitals"], key=lambda v: v["dateTime"], reverse=True)
        problems = list(rec["problems"])
    dmp = {}
    for v in visits:
        day = dmp.setdefault(v["date"], {"_id": v["date"], "Diagnoses": [], "Medications": [],
                                         "Procedures": [], "Reasons": []})
        for key in ("Diagnoses", "Medications", "Procedures", "Reasons"):
            day[key].append(v[key.lower()])
    result = {"Vitals": {"result": vitals}, "dmp": list(dmp.values()),
              "Immunizations": [{"_id": v["date"], "name": v["immunizations"]}
                                for v in visits if v["immunizations"]],
              "Problems": problems, "Allergies": []}
    return ok(result=result, medical_sync_date=rec["sync_date"] or "Not Synced")


# ---------------------------------------------------------------------------------------------
# Human API: credentials, sync (BODY_VALIDIC), the connect page (HUMAN_API_URL), the source list
# and the health dashboard's medical sync (ext/cron)
# ---------------------------------------------------------------------------------------------
@method("gethumancredentials")
def m_gethumancredentials(req):
    import base64
    try:
        uid = base64.b64decode(s(req.params.get("user"))).decode("utf-8")
    except ValueError:
        uid = ""
    if find_user(uid) is None:
        return fail("Unknown user")
    human = records(uid)["human"]
    return ok(data={"human_public_token": human.get("public_token", ""),
                    "human_access_token": human.get("access_token", ""),
                    "human_id": human.get("human_id", "")})


def token_owner(token):
    """The id of the user whose Human API access token this is, or None."""
    with LOCK:
        return next((u for u, r in RECORDS.items() if token and r["human"].get("access_token") == token), None)


@method("synchumanapi")
def m_synchumanapi(req):
    return sync(token_owner(s(req.params.get("validic_id"))))


def sync(uid):
    """Copies what the user's linked sources hold and the user has not got yet."""
    if uid is None:
        return fail("No data source is connected")
    rec = records(uid)
    with LOCK:
        for sid, link in rec["sources"].items():
            src, since = SOURCES[sid], parse_date(link["connected"])
            for test, value, day, time in link["new"]:
                add_lab(rec, test[0], test[1], value, test[2], test[3], day, time, src["name"])
            link["new"] = []
            if link["synced"]:
                continue
            for name, value, unit, ref, days in src.get("labs", []):
                test = next((t for t in LAB_TESTS if t[1] == name), ("", name))
                add_lab(rec, test[0], name, value, unit, ref, since - timedelta(days=days), "09:00:00", src["name"])
            for v in src.get("visits", []):
                visit = dict(v, id=next_id(), organization=src["name"], source=src["name"], time="09:00:00",
                             date=(since - timedelta(days=v["days"])).isoformat())
                del visit["days"]
                rec["visits"].append(visit)
            for days, readings in src.get("vitals", []):
                rec["vitals"].append({"dateTime": "%sT09:00:00Z" % (since - timedelta(days=days)).isoformat(),
                                      "results": [{"name": n, "value": v, "unit": u} for n, v, u in readings]})
            for name, days in src.get("problems", []):
                rec["problems"].append({"name": name, "id": (since - timedelta(days=days)).isoformat()})
            link["synced"] = True
            rec["copied"].add(sid)
        rec["sync_date"] = now()
    return ok("Your data sources have been synced", medical_sync_date=rec["sync_date"])


def medical_sync(req):
    """The health dashboard's medical sync: a sync for the user whose access token it sends."""
    uid = token_owner(s(req.params.get("validic_access_token")))
    return sync(uid if uid == s(req.params.get("user_id")) else None)


@method("sourcelab", auth=True)
def m_sourcelab(req):
    """Sent from a linked source's side (not from this app): a new lab result of the user there,
    copied by the next sync."""
    p, rec = req.params, records(req.user["id"])
    link = rec["sources"].get(s(p.get("source")))
    test = next((t for t in LAB_TESTS if t[1] == s(p.get("name"))), None)
    if link is None:
        return fail("This source is not linked")
    if test is None or not s(p.get("value")):
        return fail("Please give a test from the list and its value")
    with LOCK:
        link["new"].append((test, s(p.get("value")), date.today(), datetime.now().strftime("%H:%M:%S")))
    return ok("The source has a new lab result")


def humanapi_sources(req):
    """The linked sources of the access token's user, with the fields the source screens read: a
    medical one by its sourceName and organization, a wellness one by its source."""
    uid = token_owner(s(req.params.get("access_token")))
    if uid is None:
        return fail("Unknown access token")
    return ok(result=linked_sources(uid))


def linked_sources(uid):
    rows = []
    with LOCK:
        for sid in records(uid)["sources"]:
            row = {"id": sid, "source": sid}
            if SOURCES[sid]["mode"] == "medical":
                row.update(sourceName=SOURCES[sid]["name"], organization={"name": SOURCES[sid]["name"]})
            rows.append(row)
    return rows


@method("getdevicesstatus", auth=True)
def m_getdevicesstatus(req):
    """The user's linked sources, as the source list answers them."""
    return ok(result=linked_sources(req.user["id"]))


@method("addsourceconnect", auth=True)
def m_addsourceconnect(req):
    """The names of the linked wellness sources the source screens report (none when all are
    disconnected)."""
    p, rec = req.params, records(req.user["id"])
    names = [] if s(p.get("all_disconnected")) == "1" else [s(n) for n in p.get("source") or [] if s(n)]
    with LOCK:
        rec["reported_sources"] = names
    return ok("Your connected sources have been saved")


def humanapi_connect(req):
    """Without session_token: the connect page, the sources of the mode with the address the page
    ends on for each (connect_url, or disconnect_url for a linked one). With it: the authorisation
    of that page's choice for the signed-in user."""
    q = req.params
    uid = s(q.get("user_id"))
    if find_user(uid) is None:
        return fail("Unknown user")
    if not s(q.get("session_token")):
        mode = s(q.get("mode")) or "medical"
        rows = []
        for sid, src in SOURCES.items():
            if src["mode"] != mode:
                continue
            token = secrets.token_hex(12)
            linked = sid in records(uid)["sources"]
            with LOCK:
                CONNECT_SESSIONS[token] = (uid, sid, linked)   # a linked source's choice unlinks it
            rows.append({"id": sid, "name": src["name"], "disconnect_url" if linked else "connect_url":
                         s(q.get("finish_url")) + "?" + urlencode({"human_id": "h" + uid, "session_token": token})})
        return ok(sources=rows)
    with LOCK:
        session = SESSIONS.get(s(q.get("service_key")))
        chosen = CONNECT_SESSIONS.pop(s(q.get("session_token")), None)
    if not session or session["user_id"] != uid or not chosen or chosen[0] != uid \
            or s(q.get("human_id")) != "h" + uid:
        return fail("The connection could not be authorised")
    rec = records(uid)
    if chosen[2]:
        with LOCK:
            rec["sources"].pop(chosen[1], None)
        return ok("%s is disconnected" % SOURCES[chosen[1]]["name"])
    with LOCK:
        if not rec["human"]:
            rec["human"] = {"human_id": "h" + uid, "public_token": secrets.token_hex(16),
                            "access_token": secrets.token_hex(16)}
        # A source linked again keeps the records it gave before: they are not copied twice.
        rec["sources"].setdefault(chosen[1], {"connected": date.today().isoformat(),
                                              "synced": chosen[1] in rec["copied"], "new": []})
    return ok("%s is connected" % SOURCES[chosen[1]]["name"])


EXT_HANDLERS["ext/humanapi/connect"] = humanapi_connect
EXT_HANDLERS["ext/humanapi/v1/human/sources"] = humanapi_sources
EXT_HANDLERS["ext/cron"] = medical_sync
