# The research area's methods of the server stand-in: studies, interventions (time-based studies)
# and event-based studies with their surveys (STUDY), triggered challenge messages (STUDY), virtual
# and on-site trials (STDNTRL_URL) and self-assessments (ASSESSMENT). Loaded by server.py.
#
# Each domain gets a few of each, seeded the first time the domain is asked for them. What a user
# did with them is kept per user: taking part in a study's screening moves it from the current list
# to the archive (eligible for the main study); joining the main study brings it back to the
# current list with its surveys; taking the last survey finishes it (archive). Opting out moves a
# study to the archive, deleting hides it. Joining an event-based study fires its trigger: a
# challenge message and a "trigger_study" notification. Study, survey, trial, challenge and
# assessment pages are plain stand-in pages under /pages/<kind>?id=...

from datetime import datetime, timedelta

from server import LOCK, PAGE_PATHS, add_notification, as_int, fail, id_counter, method, now, ok, s

PAGE = 10
for _kind in ("study", "consent", "challenge", "trial", "assessment"):
    PAGE_PATHS["pages/" + _kind] = _kind.capitalize() + " page"

KINDS = {"0": "study", "1": "intervention", "2": "event"}
# kind -> [(title, type "0" screening first | "1" main only, subdomain, surveys)]
SEED_STUDIES = {
    "0": [("Sleep and Heart Health", "0", "heart", ["Sleep habits", "Heart rate diary"]),
          ("Healthy Eating Study", "0", "nutrition", ["Food frequency"]),
          ("Walking for Wellness", "1", "fitness", ["Weekly steps", "Energy levels"])],
    "1": [("Mindful Minutes", "1", "mind", ["Stress check-in", "Mood diary"]),
          ("Reduce Sugar Program", "0", "nutrition", ["Cravings log"])],
    "2": [("Morning Activity Challenge", "1", "fitness", ["Activity after alert"]),
          ("Hydration Reminder Study", "1", "lifestyle", ["Water intake"])],
}
SEED_CHALLENGES = [("Take a 10 minute walk today", "1"), ("Try today's balance quiz", "2")]
SEED_TRIALS = {
    "screening": [("Blood Pressure Trial", "Home blood pressure readings for 8 weeks."),
                  ("Migraine Relief Trial", "A new routine for fewer migraines.")],
    "main": [("Diabetes Prevention Trial", "Coaching to lower blood sugar.")],
}
SEED_ONSITE = [("Cardiology", "Heart rhythm check at the clinic", "12 Main Street, Springfield"),
               ("Cardiology", "Cholesterol screening visit", "40 Oak Avenue, Springfield"),
               ("Neurology", "Memory study visit", "8 Elm Road, Shelbyville")]
SEED_ASSESSMENTS = [("Heart", ["Heart risk check", "Blood pressure habits"]),
                    ("Mind", ["Stress level", "Sleep quality"]),
                    ("Lifestyle", ["Activity level"])]

CATALOG = {}    # domain id -> {"studies", "challenges", "trials", "onsite", "assessments", "cats"}
STUDY_OF = {}   # study id -> study
USER = {}       # user id -> {"studies": {study id: state}, "messages": [...], "trials", "assessed"}
next_id = id_counter(100)


def today(days=0):
    return (datetime.utcnow() + timedelta(days=days)).strftime("%Y-%m-%d")


def domain_of(req):
    return s(req.params.get("domain_id")) or (req.user["domain_ids"] or ["1"])[0]


def catalog(domain):
    """The domain's studies, challenges, trials and assessments, seeded on first use."""
    with LOCK:
        if domain in CATALOG:
            return CATALOG[domain]
        c = {"studies": [], "challenges": [], "trials": [], "onsite": [], "assessments": [], "cats": []}
        for kind, rows in sorted(SEED_STUDIES.items()):
            for title, stype, sub, surveys in rows:
                st = {"id": next_id(), "kind": kind, "title": title, "type": stype, "subdomain": sub,
                      "surveys": [(str(i + 1), n) for i, n in enumerate(surveys)], "trigger": None}
                c["studies"].append(st)
                STUDY_OF[st["id"]] = st
                if kind == "2":
                    st["trigger"] = {"trigger_id": next_id(), "message": "%s: time to move!" % title,
                                     "action": "2"}
        for text, action in SEED_CHALLENGES:
            c["challenges"].append({"trigger_id": next_id(), "message": text, "action": action})
        for stage, rows in sorted(SEED_TRIALS.items()):
            for title, desc in rows:
                c["trials"].append({"id": next_id(), "stage": stage, "title": title, "description": desc})
        for cat, desc, address in SEED_ONSITE:
            c["onsite"].append({"id": next_id(), "category": cat, "description": desc, "address": address})
        for cat, names in SEED_ASSESSMENTS:
            cat_id = next_id()
            c["cats"].append({"cat_id": cat_id, "cat_name": cat})
            for name in names:
                c["assessments"].append({"id": next_id(), "name": name, "cat_id": cat_id, "cat_name": cat})
        CATALOG[domain] = c
        return c


def mine(req):
    """The user's own state; a new user gets the domain's standing challenges."""
    uid = req.user["id"]
    with LOCK:
        if uid not in USER:
            USER[uid] = {"studies": {}, "messages": [], "trials": {}, "assessed": {}}
            for t in catalog(domain_of(req))["challenges"]:
                fire(USER[uid], t, req)
        return USER[uid]


def fire(me, trigger, req, notify=False):
    msg = {"id": next_id(), "trigger_id": trigger["trigger_id"], "trigger_message": trigger["message"],
           "last_triggered_date": now(), "trigger_action": trigger["action"], "current": "1",
           "buttonText": "Got it" if trigger["action"] == "1" else "Attempt",
           "attempt_url": "" if trigger["action"] == "1" else challenge_url(req, trigger["trigger_id"])}
    me["messages"].insert(0, msg)
    if notify:
        add_notification(req.user["id"], "trigger_study", trigger["message"])


def challenge_url(req, trigger_id):
    return "%spages/challenge?id=%s" % (req.base, trigger_id)


def page_of(rows, params):
    page = max(1, as_int(params.get("page")))
    return rows[(page - 1) * PAGE:page * PAGE], max(1, (len(rows) + PAGE - 1) // PAGE)


# ---------------------------------------------------------------------------------------------
# Studies, interventions and event-based studies (STUDY)
# ---------------------------------------------------------------------------------------------
CURRENT = (None, "enrolled")   # the stages the current list shows; the others go to the archive


def study_row(req, st, state):
    stage = state.get("stage")
    done = state.get("done", set())
    row = {"study_id": st["id"], "study_title": st["title"], "subdomain": st["subdomain"],
           "type": "1" if stage == "enrolled" else st["type"], "view_survey_list": "0",
           "opt_out_enabled": "1", "eligible_for_main": "0", "download_consent_form": ""}
    if st["kind"] == "0":
        row.update(start_date=today(-30), end_date=today(60))
    else:
        row.update(start_date_time=today(-30) + " 08:00:00", end_date_time=today(60) + " 20:00:00")
    if stage is None:
        row.update(labelText="Invited", buttonText="Participate")
    elif stage == "enrolled":
        row.update(labelText="%d of %d surveys done" % (len(done), len(st["surveys"])),
                   buttonText="Surveys", view_survey_list="1")
    elif stage == "screened":
        row.update(labelText="Screening done", buttonText="Join main study", eligible_for_main="1")
    elif stage == "finished":
        row.update(labelText="Completed", buttonText="Finished",
                   download_consent_form="%spages/consent?id=%s" % (req.base, st["id"]))
    else:
        row.update(labelText="Opted out", buttonText="Expired")
    return row


def list_studies(req, kind, archive):
    me = mine(req)
    rows = []
    with LOCK:
        for st in catalog(domain_of(req))["studies"]:
            state = me["studies"].get(st["id"], {})
            if st["kind"] == kind and state.get("stage") != "deleted" \
                    and (state.get("stage") in CURRENT) != archive:
                rows.append(study_row(req, st, state))
    page, total = page_of(rows, req.params)
    return ok(studyArr=page, total=total)


for _name, _kind, _archive in (("getstudyscreening", "0", False), ("getstudymain", "0", True),
                               ("gettimebasedstudycurrent", "1", False),
                               ("gettimebasedstudyarchive", "1", True),
                               ("geteventbasedstudycurrent", "2", False),
                               ("geteventbasedstudyarchive", "2", True)):
    method(_name, auth=True)(lambda req, k=_kind, a=_archive: list_studies(req, k, a))


def own_study(req):
    st = STUDY_OF.get(s(req.params.get("study_id")))
    if st is None or st not in catalog(domain_of(req))["studies"]:
        return None, None
    return st, mine(req)["studies"].setdefault(st["id"], {"stage": None, "done": set()})


def survey_list(req, utc):
    st, state = own_study(req)
    if st is None:
        return fail("No such study", survey_list=[])
    rows = []
    for no, name in st["surveys"]:
        taken = no in state.get("done", set())
        start, end = (today(-30), today(60)) if not utc else (today(-30) + " 08:00:00", today(60) + " 20:00:00")
        rows.append({"survey_no": no, "survey_name": name, "start_date": start, "end_date": end,
                     "status": "Completed" if taken else "Pending",
                     "action": "" if taken or state.get("stage") != "enrolled" else "participate"})
    return ok(survey_list=rows)


method("getsurveylist", auth=True)(lambda req: survey_list(req, False))
method("gettimebasedsurveylist", auth=True)(lambda req: survey_list(req, True))


@method("participatestudy", auth=True)
def m_participatestudy(req):
    with LOCK:
        st, state = own_study(req)
        if st is None:
            return fail("No such study", url="")
        stage, wanted = state.get("stage"), s(req.params.get("study_type"))
        url = "%spages/study?id=%s&subdomain=%s&stage=%s" % (req.base, st["id"], st["subdomain"], wanted)
        if stage is None and wanted == "screening" and st["type"] == "0":
            state["stage"] = "screened"
        elif wanted == "main" and (stage == "screened" or (stage is None and st["type"] == "1")):
            state["stage"] = "enrolled"
            if st["trigger"]:
                fire(mine(req), st["trigger"], req, notify=True)
        elif wanted == "main" and stage == "enrolled":
            pending = [no for no, _ in st["surveys"] if no not in state["done"]]
            if pending:
                state["done"].add(pending[0])
                url += "&survey=" + pending[0]
            if len(pending) <= 1:
                state["stage"] = "finished"
        else:
            return fail("This study is closed to you", url="")
    return ok(url=url)


@method("studyoptout", auth=True)
def m_studyoptout(req):
    with LOCK:
        st, state = own_study(req)
        if st is None or state.get("stage") not in CURRENT:
            return fail("You are not in this study", message="")
        state["stage"] = "optedout"
    return ok(message="You have opted out of %s" % st["title"])


@method("deletestudy", auth=True)
def m_deletestudy(req):
    ids = [i for i in s(req.params.get("study_id")).split(",") if i]
    if not ids:
        return fail("Select at least one study")
    me = mine(req)
    with LOCK:
        for sid in ids:
            state = me["studies"].get(sid)
            if state and state.get("stage") not in CURRENT:
                state["stage"] = "deleted"
    return ok("Deleted")


# ---------------------------------------------------------------------------------------------
# Challenges: triggered messages (STUDY)
# ---------------------------------------------------------------------------------------------
@method("gettriggermessage", auth=True)
def m_gettriggermessage(req):
    with LOCK:
        page, total = page_of(list(mine(req)["messages"]), req.params)
    return ok(trigger_message=page, total=total)


@method("sendtoarchive", auth=True)
def m_sendtoarchive(req):
    p, me = req.params, mine(req)
    action, ids = s(p.get("action")), [i for i in s(p.get("trigger_id")).split(",") if i]
    with LOCK:
        if action == "read":
            for m in me["messages"]:
                if m["id"] in ids:
                    m["current"] = "0"
        elif action == "alldelete":
            me["messages"][:] = []
        elif action == "selecteddelete" and ids:
            me["messages"][:] = [m for m in me["messages"] if m["id"] not in ids]
        else:
            return fail("Nothing to archive")
    return ok()


@method("getloadurl", auth=True)
def m_getloadurl(req):
    tid = s(req.params.get("trigger_id"))
    with LOCK:
        if not any(m["trigger_id"] == tid and m["trigger_action"] != "1" for m in mine(req)["messages"]):
            return fail("No such challenge", url="")
    return ok(url=challenge_url(req, tid))


# ---------------------------------------------------------------------------------------------
# Virtual and on-site trials (STDNTRL_URL)
# ---------------------------------------------------------------------------------------------
def list_trials(req, stage):
    me = mine(req)
    rows = []
    with LOCK:
        for t in catalog(domain_of(req))["trials"]:
            mine_stage = me["trials"].get(t["id"])
            shown = mine_stage or t["stage"]
            if shown == stage or (stage == "main" and shown == "enrolled"):
                rows.append({"id": t["id"], "study_id": t["id"], "study_title": t["title"],
                             "study_description": t["description"], "start_date": today(-10),
                             "end_date": today(80),
                             "labelText": "Enrolled" if shown == "enrolled" else "Open",
                             "buttonText": "Continue" if shown == "enrolled" else "Participate"})
    page, total = page_of(rows, req.params)
    return ok(studyArr=page, total=total)


method("getstudytrialscreening", auth=True)(lambda req: list_trials(req, "screening"))
method("getstudytrialmain", auth=True)(lambda req: list_trials(req, "main"))


@method("participatestudytrial", auth=True)
def m_participatestudytrial(req):
    tid, wanted = s(req.params.get("study_id")), s(req.params.get("study_type"))
    me = mine(req)
    with LOCK:
        t = next((t for t in catalog(domain_of(req))["trials"] if t["id"] == tid), None)
        if t is None:
            return fail("No such trial")
        stage = me["trials"].get(tid) or t["stage"]
        if wanted == "screening" and stage == "screening":
            me["trials"][tid] = "main"
        elif wanted == "main" and stage in ("main", "enrolled"):
            me["trials"][tid] = "enrolled"
        else:
            return fail("This trial is not open to you")
    return ok(url="%spages/trial?id=%s&stage=%s" % (req.base, tid, wanted))


@method("getonsitestudytrialcategory", auth=True)
def m_getonsitestudytrialcategory(req):
    cats = []
    for t in catalog(domain_of(req))["onsite"]:
        if {"category": t["category"]} not in cats:
            cats.append({"category": t["category"]})
    page, total = page_of(cats, req.params)
    return ok(studyArr=page, total=total)


@method("getonsitestudytrial", auth=True)
def m_getonsitestudytrial(req):
    cat = s(req.params.get("category"))
    rows = [{"id": t["id"], "description": t["description"], "start_date": today(5), "end_date": today(35),
             "address": t["address"]} for t in catalog(domain_of(req))["onsite"] if t["category"] == cat]
    page, total = page_of(rows, req.params)
    return ok(studyArr=page, total=total)


# ---------------------------------------------------------------------------------------------
# Self-assessments (ASSESSMENT)
# ---------------------------------------------------------------------------------------------
@method("getassessments", auth=True)
def m_getassessments(req):
    cat, me, c = s(req.params.get("cat")), mine(req), catalog(domain_of(req))
    rows = []
    with LOCK:
        for a in c["assessments"]:
            if cat and a["cat_id"] != cat:
                continue
            taken = me["assessed"].get(a["id"])
            rows.append({"ass_id": a["id"], "ass_name": a["name"], "assessment_desc": a["name"],
                         "assessment_image": "", "ass_recurring": "0", "ass_targets": "all",
                         "ass_category": a["cat_id"], "is_publish": "1", "ass_status": "1",
                         "publish_date": today(-60), "cat_name": a["cat_name"],
                         "part_status": "0" if taken else "1",
                         "part_status_text": "Taken on " + taken if taken else "Not taken yet"})
    return ok(assessmentData=rows, catData=c["cats"])


@method("participateassessment", auth=True)
def m_participateassessment(req):
    aid = s(req.params.get("assessment_id"))
    if not any(a["id"] == aid for a in catalog(domain_of(req))["assessments"]):
        return fail("No such assessment", url="")
    with LOCK:
        mine(req)["assessed"][aid] = today()
    return ok(url="%spages/assessment?id=%s" % (req.base, aid))
