# Health history area of the web-service stand-in (loaded by server.py): the user's conditions
# (HISTORY), symptoms (SYMPTOMS), treatments (TREATMENT), immunizations (IMMUNIZATION) and
# check-ups (CHECKUP), kept in memory per user, and the catalogues the pickers list (conditions,
# symptoms and treatments with their sub-entries, their statuses, immunization types, check-up
# questions). A symptom or treatment is either "real" (from the catalogue, at most once per user)
# or "other" (free text), and may name some of the user's conditions. Dates and times are UTC, as
# the app sends them. The network's getuserconditionslist reads these lists through
# getuserconditions, getusersymptoms and getusertreatments.

import math
from datetime import datetime

from server import LOCK, as_int, fail, id_counter, method, ok, parse_date, s

PAGE = 10
# kind -> [(id, name, description, [(sub id, sub name), ...])]
CATALOGUE = {
    "condition": [
        ("1", "Asthma", "A long-term disease of the airways that makes breathing hard at times.",
         [("11", "Allergic asthma"), ("12", "Exercise-induced asthma")]),
        ("2", "Diabetes", "The body does not make or use insulin well, so blood sugar runs high.",
         [("21", "Type 1"), ("22", "Type 2"), ("23", "Gestational")]),
        ("3", "Hypertension", "Blood pressure that stays higher than normal.",
         [("31", "Primary"), ("32", "Secondary")]),
        ("4", "Migraine", "Repeated headaches of moderate to severe pain, often on one side.",
         [("41", "With aura"), ("42", "Without aura")]),
        ("5", "Arthritis", "Swelling and tenderness of one or more joints.",
         [("51", "Osteoarthritis"), ("52", "Rheumatoid arthritis")]),
    ],
    "symptom": [
        ("101", "Headache", "Pain in the head or face.", [("1011", "Throbbing"), ("1012", "Dull")]),
        ("102", "Cough", "A sudden push of air out of the lungs.",
         [("1021", "Dry"), ("1022", "Productive")]),
        ("103", "Fatigue", "Tiredness that rest does not relieve.",
         [("1031", "Morning"), ("1032", "All day")]),
        ("104", "Wheezing", "A whistling sound while breathing.",
         [("1041", "At night"), ("1042", "After exercise")]),
        ("105", "Joint pain", "Pain in one or more joints.", [("1051", "Knee"), ("1052", "Hand")]),
    ],
    "treatment": [
        ("201", "Inhaler", "A device that delivers medicine into the lungs.",
         [("2011", "Reliever"), ("2012", "Preventer")]),
        ("202", "Insulin", "A hormone injected to lower blood sugar.",
         [("2021", "Rapid-acting"), ("2022", "Long-acting")]),
        ("203", "Physiotherapy", "Exercises and manual therapy to restore movement.",
         [("2031", "Home exercises"), ("2032", "Clinic sessions")]),
        ("204", "Beta blocker", "A medicine that slows the heart and lowers blood pressure.",
         [("2041", "Metoprolol"), ("2042", "Atenolol")]),
    ],
}
STATUSES = {"condition": ["Active", "In remission", "Resolved"],
            "symptom": ["Ongoing", "Occasional", "Resolved"],
            "treatment": ["Current", "Completed", "Stopped"]}
# kind -> reply keys of a symptom / treatment row: list, id, name, sub id, sub name, type, status
FIELDS = {"symptom": ("user_Symptoms", "symtoms_id", "symptoms_name", "sub_symtoms_id",
                      "sub_symptoms_name", "symptom_type", "SympStatus"),
          "treatment": ("user_Treatment", "treatment_id", "treatment_name", "sub_treatment_id",
                        "sub_treatment_name", "treatment_type", "treat_status")}
# kind -> request keys: add id, edit id, sub id, status, other text, other status
PARAMS = {"symptom": ("symptoms_list", "symptom_id", "subsymptoms", "symptoms_status",
                      "user_other_symptoms", "other_symptoms_status"),
          "treatment": ("treatment_list", "treatment_id", "subtreatment", "treatment_status",
                        "user_other_treatment", "other_treatment_status")}
IMMUNIZATION_TYPES = ["Influenza", "Tetanus, diphtheria, pertussis", "Hepatitis B",
                      "Measles, mumps, rubella", "Pneumococcal", "Shingles"]
CHECKUP_QUESTIONS = ["Was your blood pressure measured?", "Was blood drawn for tests?",
                     "Were your vaccinations reviewed?", "Were new medicines prescribed?"]

STORE = {}   # user id -> {"condition": [], "symptom": [], "treatment": [], "immunization": [], "checkup": []}
next_id = id_counter(5000)


def rows(u, kind):
    with LOCK:
        return STORE.setdefault(u["id"], {}).setdefault(kind, [])


def page_of(items, p):
    """One page of the rows and the page count; every row when no page is asked (the forms)."""
    if not s(p):
        return items, 1
    start = (max(as_int(p), 1) - 1) * PAGE
    return items[start:start + PAGE], max(1, int(math.ceil(len(items) / float(PAGE))))


def entry(kind, eid):
    return next((e for e in CATALOGUE[kind] if e[0] == s(eid)), None)


def sub_entry(e, sid):
    return next((sub for sub in e[3] if sub[0] == s(sid)), None) if e else None


def status_name(kind, sid):
    i = as_int(sid) if s(sid).isdigit() else 0
    return STATUSES[kind][i - 1] if 1 <= i <= len(STATUSES[kind]) else ""


def find(items, key, value):
    return next((r for r in items if r[key] == s(value)), None)


def utc_time(date_text, time_text):
    """("yyyy/MM/dd", "HH:mm:ss") as the app sends them -> ("yyyy-MM-dd", "HH:MM:SS") or None."""
    d = parse_date(date_text)
    for fmt in ("%H:%M:%S", "%H:%M"):
        try:
            t = datetime.strptime(s(time_text), fmt)
            return (d.isoformat(), t.strftime("%H:%M:%S")) if d else None
        except ValueError:
            pass
    return None


# ---------------------------------------------------------------------------------------------
# Catalogues (HISTORY, GET): what the pickers list
# ---------------------------------------------------------------------------------------------
@method("gethistorylist")
def m_gethistorylist(req):
    kind, q = s(req.params.get("key")), s(req.params.get("search")).lower()
    if kind not in CATALOGUE:
        return fail("Unknown list")
    found = [{"id": e[0], "common_name": e[1]} for e in CATALOGUE[kind] if q in e[1].lower()]
    return ok(resultArr=found) if found else fail("No result found")


@method("getsubhistorylist")
def m_getsubhistorylist(req):
    kind, q = s(req.params.get("key"))[3:], s(req.params.get("search")).lower()
    e = entry(kind, req.params.get("cid")) if kind in CATALOGUE else None
    found = [{"sub_id": i, "sub_common_name": n} for i, n in (e[3] if e else []) if q in n.lower()]
    return ok(resultArr=found) if found else fail("No result found")


@method("getstatuslist")
def m_getstatuslist(req):
    kind = s(req.params.get("key"))
    if kind not in STATUSES:
        return fail("Unknown list")
    return ok(resultArr=[{"id": str(i + 1), "status": n, "type": kind}
                         for i, n in enumerate(STATUSES[kind])])


# ---------------------------------------------------------------------------------------------
# Conditions (HISTORY)
# ---------------------------------------------------------------------------------------------
def condition_row(u, r):
    e = entry("condition", r["item_id"])
    sub = sub_entry(e, r["sub_id"])
    return {"user_condition_id": r["id"], "user_id": u["id"], "condition_id": e[0],
            "sub_condition_id": sub[0] if sub else "", "others_condition": "",
            "condition_status": r["status"], "conStatus": status_name("condition", r["status"]),
            "common_name": e[1], "description": e[2], "sub_condition_name": sub[1] if sub else "",
            "sub_description": ""}


@method("getuserconditions", auth=True)
def m_getuserconditions(req):
    u = req.user
    page, total = page_of([condition_row(u, r) for r in rows(u, "condition")], req.params.get("page"))
    return ok(user_Conditions=page, total=total)


def save_condition(req, cid, sub_key, adding):
    u, p = req.user, req.params
    e = entry("condition", cid)
    if e is None:
        return fail("Please select a condition")
    if not status_name("condition", p.get("condition_status")):
        return fail("Please select a status")
    sub_id = s(p.get(sub_key))
    if sub_id and not sub_entry(e, sub_id):
        return fail("Unknown sub-condition")
    with LOCK:
        mine = rows(u, "condition")
        r = find(mine, "item_id", e[0])
        if adding and r:
            return fail("%s is already in your history" % e[1])
        if not adding and r is None:
            return fail("This condition is not in your history")
        if r is None:
            r = {"id": next_id(), "item_id": e[0], "sub_id": ""}
            mine.insert(0, r)
        if adding or sub_key in p:
            r["sub_id"] = sub_id
        r["status"] = s(p.get("condition_status"))
    return ok("Condition added" if adding else "Condition updated")


@method("addcondition", auth=True)
def m_addcondition(req):
    return save_condition(req, req.params.get("condition_list"), "subcondition", True)


@method("editcondition", auth=True)
def m_editcondition(req):
    return save_condition(req, req.params.get("condition_id"), "subcondition_id", False)


@method("updateconditonstatus", auth=True)
def m_updateconditonstatus(req):
    """Takes the condition out of the user's history (the list's delete)."""
    with LOCK:
        mine = rows(req.user, "condition")
        r = find(mine, "item_id", req.params.get("condition_id"))
        if r is None:
            return fail("This condition is not in your history")
        mine.remove(r)
    return ok("Condition deleted")


# ---------------------------------------------------------------------------------------------
# Symptoms (SYMPTOMS) and treatments (TREATMENT)
# ---------------------------------------------------------------------------------------------
def item_row(u, kind, r):
    _, fid, fname, fsub_id, fsub_name, ftype, fstatus = FIELDS[kind]
    e = entry(kind, r["item_id"])
    sub = sub_entry(e, r["sub_id"])
    names = dict((c["item_id"], entry("condition", c["item_id"])[1]) for c in rows(u, "condition"))
    return {"id": r["id"], fid: e[0] if e else r["id"], fname: e[1] if e else r["name"],
            fsub_id: sub[0] if sub else "", fsub_name: sub[1] if sub else "", ftype: r["type"],
            "description": e[2] if e else "", fstatus: status_name(kind, r["status"]),
            "condition_name": [{"condition_id": c, "common_name": names[c]}
                               for c in r["conditions"] if c in names]}


def list_items(req, kind):
    u = req.user
    page, total = page_of([item_row(u, kind, r) for r in rows(u, kind)], req.params.get("page"))
    return ok(total=total, **{FIELDS[kind][0]: page})


def save_item(req, kind, adding):
    """addsymptoms/editsymptoms, addtreatment/edittreatment: a picked entry with its status and
    conditions, and (when adding) an "other" one typed in."""
    u, p = req.user, req.params
    add_key, edit_key, sub_key, status_key, other_key, other_status_key = PARAMS[kind]
    conditions = [c.strip() for c in s(p.get("user_condition")).split(",") if c.strip()]
    if any(find(rows(u, "condition"), "item_id", c) is None for c in conditions):
        return fail("Unknown condition")
    item_id, other = s(p.get(add_key if adding else edit_key)), s(p.get(other_key)) if adding else ""
    e = entry(kind, item_id)
    if (item_id or not other) and e is None:
        return fail("Please pick a %s from the list" % kind)
    if e and not status_name(kind, p.get(status_key)):
        return fail("Please select a status")
    sub_id = s(p.get(sub_key))
    if e and sub_id and not sub_entry(e, sub_id):
        return fail("Unknown sub-%s" % kind)
    if other and not status_name(kind, p.get(other_status_key)):
        return fail("Please select a status for the other %s" % kind)
    with LOCK:
        mine = rows(u, kind)
        if e:
            r = next((x for x in mine if x["type"] == "real" and x["item_id"] == e[0]), None)
            if adding and r:
                return fail("%s is already in your history" % e[1])
            if not adding and r is None:
                return fail("This %s is not in your history" % kind)
            if r is None:
                r = {"id": next_id(), "type": "real", "item_id": e[0], "name": ""}
                mine.insert(0, r)
            r.update(sub_id=sub_id, status=s(p.get(status_key)), conditions=conditions)
        if other:
            mine.insert(0, {"id": next_id(), "type": "other", "item_id": "", "name": other,
                            "sub_id": "", "status": s(p.get(other_status_key)),
                            "conditions": conditions})
    return ok("%s %s" % (kind.capitalize(), "added" if adding else "updated"))


def save_other(req, kind):
    p = req.params
    if not status_name(kind, p.get("status")):
        return fail("Please select a status")
    with LOCK:
        r = find(rows(req.user, kind), "id", p.get("id"))
        if r is None or r["type"] != "other":
            return fail("This %s is not in your history" % kind)
        r.update(name=s(p.get(PARAMS[kind][4])) or r["name"], status=s(p.get("status")))
    return ok("%s updated" % kind.capitalize())


def delete_item(req, kind, key, value):
    with LOCK:
        mine = rows(req.user, kind)
        r = next((x for x in mine if x[key] == s(value) and (key == "id") == (x["type"] == "other")), None)
        if r is None:
            return fail("This %s is not in your history" % kind)
        mine.remove(r)
    return ok("%s deleted" % kind.capitalize())


@method("getusersymptoms", auth=True)
def m_getusersymptoms(req):
    return list_items(req, "symptom")


@method("addsymptoms", auth=True)
def m_addsymptoms(req):
    return save_item(req, "symptom", True)


@method("editsymptoms", auth=True)
def m_editsymptoms(req):
    return save_item(req, "symptom", False)


@method("editothersymptoms", auth=True)
def m_editothersymptoms(req):
    return save_other(req, "symptom")


@method("updatesymptomsstatus", auth=True)
def m_updatesymptomsstatus(req):
    return delete_item(req, "symptom", "item_id", req.params.get("symptom_id"))


@method("deleteothersymptoms", auth=True)
def m_deleteothersymptoms(req):
    return delete_item(req, "symptom", "id", req.params.get("id"))


@method("getusertreatments", auth=True)
def m_getusertreatments(req):
    return list_items(req, "treatment")


@method("addtreatment", auth=True)
def m_addtreatment(req):
    return save_item(req, "treatment", True)


@method("edittreatment", auth=True)
def m_edittreatment(req):
    return save_item(req, "treatment", False)


@method("editothertreatments", auth=True)
def m_editothertreatments(req):
    return save_other(req, "treatment")


@method("updatetreatmentstatus", auth=True)
def m_updatetreatmentstatus(req):
    return delete_item(req, "treatment", "item_id", req.params.get("treatment_id"))


@method("deleteothertreatments", auth=True)
def m_deleteothertreatments(req):
    return delete_item(req, "treatment", "id", req.params.get("id"))


# ---------------------------------------------------------------------------------------------
# Immunizations (IMMUNIZATION)
# ---------------------------------------------------------------------------------------------
def newest_first(items, date_key, time_key):
    items.sort(key=lambda r: (r[date_key], r[time_key]), reverse=True)


@method("getimunizations", auth=True)
def m_getimunizations(req):
    u = req.user
    found = [{"id": r["id"], "user_id": u["id"], "imunization_id": r["type"],
              "taking_date": r["date"], "taking_time": r["time"], "status": "1",
              "imunization_type": IMMUNIZATION_TYPES[int(r["type"]) - 1]}
             for r in rows(u, "immunization")]
    page, total = page_of(found, req.params.get("page"))
    return ok(userImunizations=page, total=total, imunizationsType=[
        {"id": str(i + 1), "imunization_type": n} for i, n in enumerate(IMMUNIZATION_TYPES)])


def save_immunization(req, row_id):
    p = req.params
    type_id = s(p.get("immunization_type"))
    if not type_id.isdigit() or not 1 <= int(type_id) <= len(IMMUNIZATION_TYPES):
        return fail("Please select an immunization")
    when = utc_time(p.get("taking_date"), p.get("taking_time"))
    if when is None:
        return fail("Please enter a valid date and time")
    with LOCK:
        mine = rows(req.user, "immunization")
        r = find(mine, "id", row_id) if row_id is not None else {"id": next_id()}
        if r is None:
            return fail("No such immunization")
        if row_id is None:
            mine.append(r)
        r.update(type=type_id, date=when[0], time=when[1])
        newest_first(mine, "date", "time")
    return ok("Immunization saved")


@method("addimunization", auth=True)
def m_addimunization(req):
    return save_immunization(req, None)


@method("editimunization", auth=True)
def m_editimunization(req):
    return save_immunization(req, s(req.params.get("imunizationid")))


@method("deleteimunization", auth=True)
def m_deleteimunization(req):
    with LOCK:
        mine = rows(req.user, "immunization")
        r = find(mine, "id", req.params.get("imunizationid"))
        if r is None:
            return fail("No such immunization")
        mine.remove(r)
    return ok("Immunization deleted")


# ---------------------------------------------------------------------------------------------
# Check-ups (CHECKUP): a name, a date and yes ("1") / no ("0") answers to the questions
# ---------------------------------------------------------------------------------------------
@method("getcheckups", auth=True)
def m_getcheckups(req):
    u = req.user
    found = [{"id": r["id"], "user_id": u["id"], "checkup_name": r["name"],
              "checkup_date": r["date"], "checkup_time": r["time"], "status": "1"}
             for r in rows(u, "checkup")]
    page, total = page_of(found, req.params.get("page"))
    return ok(checkupData=page, total=total, checkupListData=[
        {"checkup_question_id": str(i + 1), "checkup_question": q}
        for i, q in enumerate(CHECKUP_QUESTIONS)])


def save_checkup(req, row_id):
    p = req.params
    name = s(p.get("checkup_name"))
    if not name:
        return fail("Please enter the check-up's name")
    when = utc_time(p.get("checkup_date"), p.get("checkup_time"))
    if when is None:
        return fail("Please enter a valid date and time")
    ids = [x.strip() for x in s(p.get("questions_ids")).split(",") if x.strip()]
    answers = [x.strip() for x in s(p.get("ans")).split(",") if x.strip()]
    if len(ids) != len(answers) or any(not i.isdigit() or not 1 <= int(i) <= len(CHECKUP_QUESTIONS)
                                       for i in ids) or any(a not in ("0", "1") for a in answers):
        return fail("Invalid answers")
    with LOCK:
        mine = rows(req.user, "checkup")
        r = find(mine, "id", row_id) if row_id is not None else {"id": next_id()}
        if r is None:
            return fail("No such check-up")
        if row_id is None:
            mine.append(r)
        r.update(name=name, date=when[0], time=when[1], answers=dict(zip(ids, answers)))
        newest_first(mine, "date", "time")
    return ok("Check-up saved")


@method("addcheckup", auth=True)
def m_addcheckup(req):
    return save_checkup(req, None)


@method("editcheckup", auth=True)
def m_editcheckup(req):
    return save_checkup(req, s(req.params.get("checkupid")))


@method("viewcheckup", auth=True)
def m_viewcheckup(req):
    r = find(rows(req.user, "checkup"), "id", req.params.get("checkupid"))
    if r is None:
        return fail("No such check-up")
    return ok(checkupArr=[{"checkup_date": r["date"], "checkup_time": r["time"],
                           "checkup_name": r["name"], "checkupQAarr": [
        {"checkup_question_id": str(i + 1), "checkup_question": q,
         "checkup_answer": r["answers"].get(str(i + 1), "")}
        for i, q in enumerate(CHECKUP_QUESTIONS)]}])


@method("deletecheckup", auth=True)
def m_deletecheckup(req):
    with LOCK:
        mine = rows(req.user, "checkup")
        r = find(mine, "id", req.params.get("checkupid"))
        if r is None:
            return fail("No such check-up")
        mine.remove(r)
    return ok("Check-up deleted")
