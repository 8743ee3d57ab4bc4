# Self-help area of the web-service stand-in (loaded by server.py), all on QUANTEXTUALSELF:
# programs (workflows) started from the admin templates below, their pausing and deleting, and the
# messages their triggers send. Everything is kept in memory per user.
#
# Rules: a started program is running and pauses the user's other programs (one runs at a time);
# a template can be started once. A running program's trigger fires once per scheduled day when
# its start time has passed (the stand-in has no data feed, so data conditions are not checked):
# the trigger's message then lands in the user's workflow messages. Triggers are checked when the
# messages are asked for.

import math
import secrets
from datetime import datetime

from server import LOCK, as_int, fail, method, now, ok, s

PAGE = 10
CATEGORIES = [("1", "Chronic care"), ("2", "Behavioral health")]


def trigger(name, message, data_type, variable, source, operator, value, unit, days):
    return {"trigger_name": name, "trigger_message": message, "trigger_operator": "and",
            "trigger_action": "1", "trigger_frequency": "2", "workflow_days": days,
            "conditions": [{"data_type": data_type, "data_variable_name": variable,
                            "variable_source": source, "data_operator": operator,
                            "data_variable_value": value, "variable_unit": unit,
                            "duration_type": "6", "start_time": "00:00:00",
                            "end_time": "23:59:00"}]}


# Admin-created templates: id -> template.
TEMPLATES = {t["id"]: t for t in [
    {"id": "5a1000000000000000000001", "cate_id": "1", "workflow_name": "Blood pressure check",
     "creator_name": "Dr. Ana Ruiz", "university": "Eldaro Health Lab",
     "consent_text": "I agree to get a daily reminder to measure my blood pressure.",
     "triggers": [trigger("Morning reading", "Time to measure your blood pressure", "2",
                          "BloodPressure", "Manual", "not present", "", "", "1,2,3,4,5,6,7")]},
    {"id": "5a1000000000000000000002", "cate_id": "1", "workflow_name": "Glucose log",
     "creator_name": "Dr. Ana Ruiz", "university": "Eldaro Health Lab",
     "consent_text": "I agree to get a reminder to log my blood glucose on weekdays.",
     "triggers": [trigger("Glucose reminder", "Please log your blood glucose", "3",
                          "BloodGlucose", "Manual", "not present", "", "", "2,3,4,5,6")]},
    {"id": "5a1000000000000000000003", "cate_id": "2", "workflow_name": "Move more",
     "creator_name": "Sam Lee", "university": "Eldaro Behavior Group",
     "consent_text": "I agree to get a nudge when I walk less than 5000 steps.",
     "triggers": [trigger("Daily steps", "A short walk would do you good today", "1",
                          "NumberOfSteps", "Google Fit", "lower", "5000", "steps",
                          "1,2,3,4,5,6,7")]},
]}
CREATED = "2017-03-01 10:00:00"
STORE = {}   # user id -> {"programs": [...], "messages": [...], "fired": set(), "seq": n}


def mine(u):
    with LOCK:
        return STORE.setdefault(u["id"], {"programs": [], "messages": [], "fired": set(),
                                          "seq": 0})


def category_name(cate_id):
    return dict(CATEGORIES).get(cate_id, "")


def details(owner_id, template):
    """The "workflow_details" array of a template (or of a program started from it)."""
    rows = []
    for i, t in enumerate(template["triggers"]):
        tid = owner_id[:20] + "%04d" % i
        conds = [dict(c, _id={"$oid": tid[:16] + "c%07d" % k}, trigger_id={"$oid": tid},
                      workflow_template_id=template["id"], created_at=CREATED,
                      preview_message=t["trigger_message"])
                 for k, c in enumerate(t["conditions"])]
        rows.append({"_id": {"$oid": tid}, "trigger_name": t["trigger_name"],
                     "university": template["university"],
                     "creator_name": template["creator_name"],
                     "trigger_operator": t["trigger_operator"],
                     "trigger_action": t["trigger_action"],
                     "trigger_message": t["trigger_message"], "workflow_id": owner_id,
                     "trigger_frequency": t["trigger_frequency"],
                     "workflow_days": t["workflow_days"], "category_id": template["cate_id"],
                     "source_used": conds[0]["variable_source"], "domain_id": "1",
                     "created_at": CREATED, "category": category_name(template["cate_id"]),
                     "triggers_details": conds})
    return rows


def detail_reply(owner_id, template, created_at):
    return ok(result=[{"_id": {"$oid": owner_id}, "creator_name": template["creator_name"],
                       "university": template["university"], "created_at": created_at,
                       "consent_text": template["consent_text"]}],
              workflow_details=details(owner_id, template))


@method("get_admin_template_category", auth=True)
def m_get_admin_template_category(req):
    return ok(category_list=[{"id": i, "name": n} for i, n in CATEGORIES])


@method("get_admin_template_new", auth=True)
def m_get_admin_template_new(req):
    cate = s(req.params.get("cate_id"))
    rows = [t for t in TEMPLATES.values() if not cate or t["cate_id"] == cate]
    page = max(as_int(req.params.get("page")), 1)
    return ok(total_page=int(math.ceil(len(rows) / float(PAGE))),
              result=[{"_id": {"$oid": t["id"]}, "workflow_name": t["workflow_name"],
                       "creator_name": t["creator_name"], "university": t["university"],
                       "category": category_name(t["cate_id"]), "consent_text": t["consent_text"]}
                      for t in rows[(page - 1) * PAGE:page * PAGE]])


@method("get_template_details_new", auth=True)
def m_get_template_details_new(req):
    t = TEMPLATES.get(s(req.params.get("template_id")))
    return detail_reply(t["id"], t, CREATED) if t else fail("Template not found")


@method("add_admin_created_workflow_new", auth=True)
def m_add_admin_created_workflow_new(req):
    t = TEMPLATES.get(s(req.params.get("template_id")))
    store = mine(req.user)
    with LOCK:
        programs = store["programs"]
        if t is None:
            return fail("Template not found", workflow_counts=len(programs))
        if any(p["template_id"] == t["id"] for p in programs):
            return fail("This program is already in your programs", workflow_counts=len(programs))
        for p in programs:
            p["workflow_status"] = "0"
        store["seq"] += 1
        programs.insert(0, {"_id": {"$oid": secrets.token_hex(12)}, "template_id": t["id"],
                            "cate_id": t["cate_id"], "trigger_name": t["workflow_name"],
                            "workflow_remind_id": str(store["seq"]), "workflow_status": "1",
                            "creator_name": t["creator_name"],
                            "category": category_name(t["cate_id"]),
                            "university": t["university"],
                            "trigger_message": t["triggers"][0]["trigger_message"],
                            "created_at": now()})
        return ok("The program has been added to your programs", workflow_counts=len(programs))


def program_list(req, cate):
    """Newest first; remind_id is the cursor: the page after the program carrying it."""
    programs = [p for p in mine(req.user)["programs"] if not cate or p["cate_id"] == cate]
    after = as_int(req.params.get("remind_id"))
    rows = [p for p in programs if not after or as_int(p["workflow_remind_id"]) < after]
    keys = ("_id", "trigger_name", "workflow_remind_id", "workflow_status", "creator_name",
            "category", "university", "trigger_message")
    return ok(total=len(programs), result=[{k: p[k] for k in keys} for p in rows[:PAGE]])


@method("get_workflow_list", auth=True)
def m_get_workflow_list(req):
    return program_list(req, "")


@method("get_workflow_list_new", auth=True)
def m_get_workflow_list_new(req):
    return program_list(req, s(req.params.get("cate_id")))


def find_program(req):
    for p in mine(req.user)["programs"]:
        if p["_id"]["$oid"] == s(req.params.get("workflow_id")):
            return p
    return None


@method("get_workflow_details", auth=True)
def m_get_workflow_details(req):
    p = find_program(req)
    return detail_reply(p["_id"]["$oid"], TEMPLATES[p["template_id"]], p["created_at"]) \
        if p else fail("Program not found")


@method("delete_workflow_new", auth=True)
def m_delete_workflow_new(req):
    """type 1 deletes the program, 2 runs it (pausing the others), 3 pauses it."""
    kind = s(req.params.get("type"))
    with LOCK:
        programs = mine(req.user)["programs"]
        p = find_program(req)
        if p is None or kind not in ("1", "2", "3"):
            return fail("Program not found", workflow_counts=len(programs))
        if kind == "1":
            programs.remove(p)
            return ok("The program has been deleted", workflow_counts=len(programs))
        if kind == "2":
            for other in programs:
                other["workflow_status"] = "0"
        p["workflow_status"] = "1" if kind == "2" else "0"
        return ok("The program is running" if kind == "2" else "The program is paused",
                  workflow_counts=len(programs))


def fire_triggers(store):
    """Adds today's message of each running program's trigger whose day and start have come."""
    today = datetime.utcnow()
    day = str(today.isoweekday() % 7 + 1)   # 1 = Sunday ... 7 = Saturday, as the app reads it
    for p in store["programs"]:
        if p["workflow_status"] != "1":
            continue
        for i, t in enumerate(TEMPLATES[p["template_id"]]["triggers"]):
            key = (p["_id"]["$oid"], i, today.strftime("%Y-%m-%d"))
            start = t["conditions"][0]["start_time"]
            if key in store["fired"] or day not in t["workflow_days"].split(",") \
                    or today.strftime("%H:%M:%S") < start:
                continue
            store["fired"].add(key)
            store["seq"] += 1
            store["messages"].insert(0, {"id": str(store["seq"]),
                                         "message": t["trigger_message"],
                                         "final_time": now(), "is_read": "0"})


@method("get_workflow_notifications", auth=True)
def m_get_workflow_notifications(req):
    """Newest first; max_id is the cursor: the page after the message with that id."""
    store = mine(req.user)
    with LOCK:
        fire_triggers(store)
        after = as_int(req.params.get("max_id"))
        rows = [m for m in store["messages"] if not after or as_int(m["id"]) < after]
        return ok(notification_count=len(store["messages"]),
                  notificationlist=[dict(m) for m in rows[:PAGE]])


@method("read_workflow_notification", auth=True)
def m_read_workflow_notification(req):
    p = req.params
    nid = s(p.get("notification_id"))
    with LOCK:
        rows = mine(req.user)["messages"]
        if s(p.get("is_delete")) == "1":
            rows[:] = [m for m in rows if nid and m["id"] != nid]
        else:
            for m in rows:
                if s(p.get("all_read")) == "1" or m["id"] == nid:
                    m["is_read"] = "1"
        return ok(notification_count=len(rows))
