# The network's methods of the server stand-in (PEOPLE_URL, and the caregiver and researcher lists
# on PROFILE): follow requests between users, connections, what each user shares with each
# connection, people search and suggestions, caregiver requests and messages from researchers.
# Loaded by server.py. A user's conditions, symptoms and treatments are read through the history
# area's own methods (getuserconditions, getusersymptoms, getusertreatments) when they are loaded.

import secrets

from server import (LOCK, METHODS, NOTIFICATIONS, USERS, Request, add_notification, as_int,
                    country_name, id_counter, fail, file_url, find_user, find_user_by_email, method, ok, s,
                    state_name, user_name)

PAGE = 10
LINKS = {}    # hash -> {"id", "hash", "from": requester id, "to": requested id, "status"}
SHARES = {}   # (owner id, viewer id) -> set of the share types the owner shows the viewer
CARE = {}     # request id -> {"Id", "caregiver", "patient", "status", "beacons"}
next_id = id_counter(0)
SHARE_TYPES = [(1, "Conditions"), (2, "Symptoms"), (3, "Treatments")]
# share type -> (history method, reply list, name key, id key, key and prefix the app reads)
HISTORY = {1: ("getuserconditions", "user_Conditions", "common_name", "condition_id",
               "user_conditions", "condition"),
           2: ("getusersymptoms", "user_Symptoms", "symptoms_name", "symtoms_id",
               "user_symptoms", "symptom"),
           3: ("getusertreatments", "user_Treatment", "treatment_name", "treatment_id",
               "user_treatments", "treatment")}


def page_of(rows, params):
    page = max(1, as_int(params.get("page")))
    return rows[(page - 1) * PAGE:page * PAGE], max(1, (len(rows) + PAGE - 1) // PAGE)


def person(u, req):
    return {"UserID": u["id"], "FirstName": u["first_name"], "LastName": u["last_name"],
            "UserName": user_name(u), "Image": file_url(req, u["image"]) if u["image"] else "",
            "Email": u["email"], "Dob": u["dob"], "Age": u["age"],
            "state_name": state_name(u["state_id"]), "country_name": country_name(u["country_id"])}


def link_between(a, b):
    with LOCK:
        for link in LINKS.values():
            if {link["from"], link["to"]} == {a, b}:
                return link
    return None


def connected(a, b):
    link = link_between(a, b)
    return link is not None and link["status"] == "accepted"


def history(u, share_type, base):
    """The rows of one kind of a user's history, as the history area's method lists them."""
    name, key = HISTORY[share_type][0:2]
    entry, rows, page = METHODS.get(name), [], 1
    while entry:
        req = Request("", name, "", {"user_id": u["id"], "userid": u["id"], "page": str(page)},
                      {}, {}, base)
        req.user = u
        reply = entry.fn(req)
        rows += reply.get(key) or []
        if page >= as_int(reply.get("total")):
            break
        page += 1
    return rows


def history_rows(u, share_type, base):
    _, _, name, ident, _, prefix = HISTORY[share_type]
    return [{prefix + "_name": r.get(name, ""), prefix + "_id": s(r.get(ident)),
             "description": r.get("description", "")} for r in history(u, share_type, base)]


def shared_url(req, link, owner, share_type):
    return "%sapi/people?method=shareddata&hash=%s&owner=%s&type=%d" % (
        req.base, link["hash"], owner, share_type)


# ---------------------------------------------------------------------------------------------
# Follow requests and connections
# ---------------------------------------------------------------------------------------------
@method("sendfollowrequest", auth=True)
def m_sendfollowrequest(req):
    u, other = req.user, find_user(s(req.params.get("followerid")))
    if not other or other["id"] == u["id"]:
        return fail("Unknown user")
    with LOCK:
        link = link_between(u["id"], other["id"])
        if link and link["status"] == "accepted":
            return fail("You are already connected with this user")
        if link and link["from"] != u["id"]:
            return fail("This user has already sent you a request")
        if link is None:   # a request already pending is sent again
            h = secrets.token_hex(8)
            LINKS[h] = {"id": next_id(), "hash": h, "from": u["id"], "to": other["id"],
                        "status": "requested"}
    add_notification(other["id"], "follow_request", "%s wants to follow you" % user_name(u), u)
    return ok("Your request has been sent")


def own_link(req, to_me=False):
    """The link of the hash sent, when the user is on it (as the one asked, with to_me)."""
    me = req.user["id"]
    with LOCK:
        link = LINKS.get(s(req.params.get("hash")))
    if link is None or (link["to"] != me if to_me else me not in (link["from"], link["to"])):
        return None
    return link


@method("followeraccept", auth=True)
def m_followeraccept(req):
    link = own_link(req, to_me=True)
    if link is None or link["status"] != "requested":
        return fail("No such request")
    if s(req.params.get("response")) != "accept":
        return fail("Unknown response")
    all_types = set(t for t, _ in SHARE_TYPES)
    with LOCK:
        link["status"] = "accepted"
        SHARES[(link["from"], link["to"])] = set(all_types)
        SHARES[(link["to"], link["from"])] = set(all_types)
    other = find_user(link["from"])
    add_notification(other["id"], "follow_accept",
                     "%s accepted your request" % user_name(req.user), req.user)
    return ok("You are now connected with %s" % user_name(other))


@method("followerreject", auth=True)
def m_followerreject(req):
    link = own_link(req)
    if link is None:
        return fail("No such request or connection")
    with LOCK:
        del LINKS[link["hash"]]
        SHARES.pop((link["from"], link["to"]), None)
        SHARES.pop((link["to"], link["from"]), None)
    return ok("Removed" if link["status"] == "accepted" else "The request has been rejected")


@method("requested", auth=True)
def m_requested(req):
    """Requests to the user (to accept) and from the user (still pending, to send again)."""
    me, rows = req.user["id"], []
    with LOCK:
        links = sorted((l for l in LINKS.values() if l["status"] == "requested"),
                       key=lambda l: -int(l["id"]))
    for link in links:
        if me in (link["from"], link["to"]):
            other = link["to"] if link["from"] == me else link["from"]
            rows.append(dict(person(find_user(other), req), id=link["id"], hash=link["hash"],
                             follower_id=link["from"], parent_id=link["to"], status="0",
                             relation="resend" if link["from"] == me else "accept"))
    page, total = page_of(rows, req.params)
    return ok(userRequests=page, total=total)


@method("connected", auth=True)
def m_connected(req):
    """The connections of otheruserid (the user's own, or a connection's) with what each one
    shares with the user."""
    me = req.user["id"]
    owner = s(req.params.get("otheruserid")) or me
    if owner != me and not connected(me, owner):
        return fail("You are not connected with this user")
    rows = []
    with LOCK:
        links = sorted((l for l in LINKS.values() if l["status"] == "accepted"
                        and owner in (l["from"], l["to"])), key=lambda l: int(l["id"]))
    for link in links:
        pid = link["to"] if link["from"] == owner else link["from"]
        shared = SHARES.get((pid, me), set())
        rows.append(dict(person(find_user(pid), req), id=link["id"], hash=link["hash"],
                         follower_id=pid, parent_id=owner, status="1", sharing_details=[
                             {"name": n, "url": shared_url(req, link, pid, t)}
                             for t, n in SHARE_TYPES if t in shared]))
    page, total = page_of(rows, req.params)
    return ok(connectedUser=page, total=total)


# ---------------------------------------------------------------------------------------------
# Sharing with a connection
# ---------------------------------------------------------------------------------------------
@method("sharingdetails", auth=True)
def m_sharingdetails(req):
    me, other = req.user["id"], s(req.params.get("follower_id"))
    link = link_between(me, other)
    if link is None or link["status"] != "accepted":
        return fail("You are not connected with this user")
    shared = SHARES.get((me, other), set())
    return ok(resultArr=[{"status": 1 if t in shared else 0, "type": t, "name": n,
                          "url": shared_url(req, link, me, t)} for t, n in SHARE_TYPES])


@method("updatesharingDetails", auth=True)
def m_updatesharingdetails(req):
    p, me = req.params, req.user["id"]
    other, share_type, status = s(p.get("follower_id")), as_int(p.get("share_type")), s(p.get("status"))
    if not connected(me, other):
        return fail("You are not connected with this user")
    if share_type not in dict(SHARE_TYPES) or status not in ("0", "1"):
        return fail("Unknown sharing type or status")
    with LOCK:
        shared = SHARES.setdefault((me, other), set())
        if status == "1":
            shared.add(share_type)
        else:
            shared.discard(share_type)
    return ok("Your sharing has been updated")


@method("shareddata")
def m_shareddata(req):
    """The page behind a sharing_details url: the owner's data of that type, while shared."""
    p = req.params
    with LOCK:
        link = LINKS.get(s(p.get("hash")))
    owner, share_type = s(p.get("owner")), as_int(p.get("type"))
    if link is None or link["status"] != "accepted" or owner not in (link["from"], link["to"]):
        return fail("No such connection")
    viewer = link["to"] if owner == link["from"] else link["from"]
    if share_type not in SHARES.get((owner, viewer), set()):
        return fail("This is not shared with you")
    return ok(user_name=user_name(find_user(owner)), name=dict(SHARE_TYPES)[share_type],
              result=history_rows(find_user(owner), share_type, req.base))


@method("getuserconditionslist", auth=True)
def m_getuserconditionslist(req):
    me, other = req.user, find_user(req.params.get("otheruserid"))
    if other is None or (other is not me and not connected(me["id"], other["id"])):
        return fail("You are not connected with this user")
    shared = SHARES.get((other["id"], me["id"]), set())
    reply = ok()
    for t, entry in HISTORY.items():
        reply[entry[4]] = history_rows(other, t, req.base) if other is me or t in shared else []
    return reply


# ---------------------------------------------------------------------------------------------
# Finding people
# ---------------------------------------------------------------------------------------------
def others(req):
    me = req.user
    with LOCK:
        return [u for u in USERS.values() if u is not me and u["verified"]
                and set(u["domain_ids"]) & set(me["domain_ids"])]


def relation(me, u):
    link = link_between(me, u)
    if link is None:
        return "follow", ""
    if link["status"] == "accepted":
        return "connected", link["hash"]
    return ("resend" if link["from"] == me else "request"), link["hash"]


def matches(u, p, base):
    name, country = s(p.get("user_name")).lower(), s(p.get("location"))
    if name and name not in user_name(u).lower() and name != u["email"].lower():
        return False
    if country and country != s(u["country_id"]):
        return False
    age = as_int(u["age"])
    if (s(p.get("age_from")) and age < as_int(p.get("age_from"))) or \
            (s(p.get("age_to")) and age > as_int(p.get("age_to"))):
        return False
    cond, sub = s(p.get("select_condition")), s(p.get("select_subcondition"))
    if cond or sub:
        return any((not cond or s(r.get("condition_id")) == cond)
                   and (not sub or s(r.get("sub_condition_id")) == sub) for r in history(u, 1, base))
    return True


def people_rows(req, users):
    rows = []
    for u in users:
        rel, h = relation(req.user["id"], u["id"])
        rows.append(dict(person(u, req), relation=rel, hash=h))
    page, total = page_of(rows, req.params)
    return ok(similar_condtion_users=page, total=total)


@method("suggested", auth=True)
def m_suggested(req):
    """Everyone of the user's apps not yet connected nor asking, those sharing most of the user's
    conditions first, then the newest."""
    mine = set(s(r.get("condition_id")) for r in history(req.user, 1, req.base))
    found = [u for u in others(req) if relation(req.user["id"], u["id"])[0] in ("follow", "resend")
             and matches(u, req.params, req.base)]
    found.sort(key=lambda u: (-len(mine & set(s(r.get("condition_id"))
                                              for r in history(u, 1, req.base))), -u["created"]))
    return people_rows(req, found)


@method("searchuser", auth=True)
def m_searchuser(req):
    p = req.params
    if not any(s(p.get(k)) for k in ("user_name", "select_condition", "select_subcondition",
                                     "location", "age_from", "age_to")):
        return fail("Please enter at least one search filter")
    found = [u for u in others(req) if matches(u, p, req.base)]
    found.sort(key=lambda u: user_name(u).lower())
    return people_rows(req, found)


# ---------------------------------------------------------------------------------------------
# Caregivers and researchers (PROFILE)
# ---------------------------------------------------------------------------------------------
@method("sendcaregiverrequest", auth=True)
def m_sendcaregiverrequest(req):
    """Sent from a caregiver's side (not from this app): asks to be the caregiver of the user with
    the given e-mail."""
    u, patient = req.user, find_user_by_email(req.params.get("email"))
    if "2" not in u["usertype"].split(","):
        return fail("Only caregivers can send caregiver requests")
    if patient is None or patient is u:
        return fail("Unknown user")
    with LOCK:
        if any(r["caregiver"] == u["id"] and r["patient"] == patient["id"] for r in CARE.values()):
            return fail("A request has already been sent")
        rid = next_id()
        CARE[rid] = {"Id": rid, "caregiver": u["id"], "patient": patient["id"],
                     "status": "requested", "beacons": []}
    add_notification(patient["id"], "caregiver_request",
                     "%s wants to be your caregiver" % user_name(u), u)
    return ok("Your request has been sent")


def caregivers(req, status):
    me, beacon = req.user["id"], s(req.params.get("beacon_id"))
    with LOCK:
        found = sorted((r for r in CARE.values() if r["patient"] == me and r["status"] == status),
                       key=lambda r: int(r["Id"]))
    rows = []
    for r in found:
        c = find_user(r["caregiver"])
        rows.append({"Id": r["Id"], "caregiver_id": c["id"], "FirstName": c["first_name"],
                     "LastName": c["last_name"], "Image": person(c, req)["Image"],
                     "state_name": state_name(c["state_id"]),
                     "country_name": country_name(c["country_id"]),
                     "beacon_status": "1" if beacon and beacon in r["beacons"] else "0"})
    page, total = page_of(rows, req.params)
    return ok(user_caregivers=page, total=total)


@method("caregiverrequest", auth=True)
def m_caregiverrequest(req):
    return caregivers(req, "requested")


@method("caregiveraccepted", auth=True)
def m_caregiveraccepted(req):
    return caregivers(req, "accepted")


@method("respondtocaregiver", auth=True)
def m_respondtocaregiver(req):
    response = s(req.params.get("response"))
    with LOCK:
        r = CARE.get(s(req.params.get("req_id")))
        if r is None or r["patient"] != req.user["id"] or r["status"] != "requested":
            return fail("No such request")
        if response not in ("accept", "reject"):
            return fail("Unknown response")
        if response == "reject":
            del CARE[r["Id"]]
            return ok("The request has been refused")
        r["status"] = "accepted"
    add_notification(r["caregiver"], "caregiver_accept",
                     "%s accepted you as caregiver" % user_name(req.user), req.user)
    return ok("%s is now your caregiver" % user_name(find_user(r["caregiver"])))


@method("researcherlist", auth=True)
def m_researcherlist(req):
    """The user's notifications that researchers sent, a page of PAGE at a time."""
    rows = []
    with LOCK:
        for n in NOTIFICATIONS.get(req.user["id"], []):
            sender = USERS.get(n["sender_id"])
            if sender and "3" in sender["usertype"].split(","):
                rows.append(dict(n, FirstName=sender["first_name"], LastName=sender["last_name"],
                                 Image=person(sender, req)["Image"]))
    page, total = page_of(rows, req.params)
    return ok(researcherArr=page, total=total)
