# The locations area of the server stand-in (LOCATION_URL, and the study beacons on STUDY and the
# outdoor log on BODY_URL): the beacons a user activated and the caregivers assigned to each, the
# geofences caregivers ask a user to accept, and the beacon and geofence visits the app's sync
# account uploads, read back per local day. Loaded by server.py; everything lives in memory.
#
# A caregiver (an accepted one, see people_methods.py) asks for a geofence with
# sendgeofencerequest {email, name, latitude, longitude, radius (km)}, as sendcaregiverrequest
# is sent from the caregiver's side. The user accepts (status 1) or declines (status 2) it with
# updategeostatus; accepted ones are listed by connectedgeofence.

import secrets
from datetime import datetime, timezone

from server import (LOCK, add_notification, as_int, fail, find_user, find_user_by_email, id_counter,
                    method, ok, s, user_name)
from people_methods import CARE, page_of, person
import research_methods

try:
    from zoneinfo import ZoneInfo
except ImportError:  # Python < 3.9: every zone is UTC
    ZoneInfo = None

BEACONS = {}    # beacon id -> {"id", "owner", "factory_id", "becon_id", "place_id", "title", ...}
GEOFENCES = {}  # geofence id -> {"id", "caregiver", "patient", "name", "latitude", "longitude",
                #                 "radius", "status" 0 asked / 1 accepted / 2 declined}
# The beacons each event-based study asks its participants to set up (by beacon name).
STUDY_BEACONS = {"Morning Activity Challenge": ["Bedroom", "Kitchen"],
                 "Hydration Reminder Study": ["Kitchen"]}
next_id = id_counter(0)


def caregivers_of(patient):
    with LOCK:
        return [r for r in CARE.values() if r["patient"] == patient and r["status"] == "accepted"]


# ---------------------------------------------------------------------------------------------
# Beacons
# ---------------------------------------------------------------------------------------------
def beacon_row(b):
    with LOCK:
        assigned = sum(1 for r in caregivers_of(b["owner"]) if b["id"] in r["beacons"])
    return {"id": b["id"], "factory_id": b["factory_id"], "becon_id": b["becon_id"],
            "place_id": b["place_id"], "becon_title": b["title"],
            "becon_description": b["description"], "becon_status": "1",
            "total_caregiver": str(assigned)}


def own_beacon(req):
    with LOCK:
        b = BEACONS.get(s(req.params.get("beacon_id")))
    return b if b and b["owner"] == req.user["id"] else None


@method("beaconslist", auth=True)
def m_beaconslist(req):
    with LOCK:
        mine = sorted((b for b in BEACONS.values() if b["owner"] == req.user["id"]),
                      key=lambda b: int(b["id"]))
    rows, total = page_of([beacon_row(b) for b in mine], req.params)
    return ok("" if rows else "No beacon has been activated yet", userbeacons=rows, total=total)


@method("activatebeacon", auth=True)
def m_activatebeacon(req):
    p = req.params
    title, factory = s(p.get("beacon_name")), s(p.get("factory_id"))
    if not title or not factory:
        return fail("Please enter the beacon's title and factory id")
    with LOCK:
        if any(b["factory_id"] == factory for b in BEACONS.values()):
            return fail("This beacon has already been activated")
        bid = next_id()
        BEACONS[bid] = {"id": bid, "owner": req.user["id"], "factory_id": factory,
                        "becon_id": secrets.token_hex(4), "place_id": secrets.token_hex(8),
                        "title": title, "description": s(p.get("beacon_desc"))}
    return ok("%s has been activated" % title)


@method("deletebeacon", auth=True)
def m_deletebeacon(req):
    b = own_beacon(req)
    if b is None or b["factory_id"] != s(req.params.get("factory_id")):
        return fail("No such beacon")
    with LOCK:
        del BEACONS[b["id"]]
        for r in CARE.values():
            if b["id"] in r["beacons"]:
                r["beacons"].remove(b["id"])
    return ok("%s has been deleted" % b["title"])


@method("assigncaregivertobeacon", auth=True)
def m_assigncaregivertobeacon(req):
    """caregiver_id "a,b" are assigned; deassociated_id "[c, d]" are taken off."""
    b = own_beacon(req)
    if b is None:
        return fail("No such beacon")
    on = [i for i in s(req.params.get("caregiver_id")).split(",") if i.strip()]
    off = [i for i in s(req.params.get("deassociated_id")).strip("[]").split(",") if i.strip()]
    with LOCK:
        carers = {r["caregiver"]: r for r in caregivers_of(req.user["id"])}
        if any(i.strip() not in carers for i in on + off):
            return fail("Only your caregivers can be assigned")
        for i in on:
            if b["id"] not in carers[i.strip()]["beacons"]:
                carers[i.strip()]["beacons"].append(b["id"])
        for i in off:
            if b["id"] in carers[i.strip()]["beacons"]:
                carers[i.strip()]["beacons"].remove(b["id"])
    return ok("The caregivers of %s have been updated" % b["title"])


@method("studybeacons", auth=True)
def m_studybeacons(req):
    """The beacons of the event-based studies the user has joined; is_setup once one with that
    name is activated."""
    me = research_methods.mine(req)
    with LOCK:
        titles = set(b["title"].lower() for b in BEACONS.values() if b["owner"] == req.user["id"])
        rows = []
        for st in research_methods.catalog(research_methods.domain_of(req))["studies"]:
            if me["studies"].get(st["id"], {}).get("stage") == "enrolled":
                for name in STUDY_BEACONS.get(st["title"], []):
                    rows.append({"beacon_name": name, "study_title": st["title"],
                                 "trigger_id": st["trigger"]["trigger_id"] if st["trigger"] else "",
                                 "start_date_time": research_methods.today(-30) + " 08:00:00",
                                 "end_date_time": research_methods.today(60) + " 20:00:00",
                                 "is_setup": 1 if name.lower() in titles else 0})
    return ok(status=1 if rows else 3, beacon_result=rows)


# ---------------------------------------------------------------------------------------------
# Geofences set by caregivers
# ---------------------------------------------------------------------------------------------
def geofence_row(g, req):
    c = person(find_user(g["caregiver"]), req)
    return {"id": g["id"], "caregiver_id": g["caregiver"], "name": g["name"],
            "latitude": g["latitude"], "longitude": g["longitude"], "radius": g["radius"],
            "status": g["status"], "geofence_status": "1" if g["status"] == "1" else "0",
            "FirstName": c["FirstName"], "LastName": c["LastName"], "Image": c["Image"],
            "state_name": c["state_name"], "country_name": c["country_name"]}


def geofences(req, status):
    with LOCK:
        found = sorted((g for g in GEOFENCES.values()
                        if g["patient"] == req.user["id"] and g["status"] == status),
                       key=lambda g: -int(g["id"]))
    return [geofence_row(g, req) for g in found]


@method("sendgeofencerequest", auth=True)
def m_sendgeofencerequest(req):
    """Sent from a caregiver's side (not from this app)."""
    p, u = req.params, req.user
    patient = find_user_by_email(p.get("email"))
    if patient is None or not any(r["caregiver"] == u["id"] for r in caregivers_of(patient["id"])):
        return fail("You are not a caregiver of this user")
    try:
        lat, lng, radius = float(s(p.get("latitude"))), float(s(p.get("longitude"))), float(s(p.get("radius")))
    except ValueError:
        return fail("Please give the place's latitude, longitude and radius")
    if not s(p.get("name")) or not (-90 <= lat <= 90 and -180 <= lng <= 180) or radius <= 0:
        return fail("Please give the place's name, latitude, longitude and radius")
    with LOCK:
        gid = next_id()
        GEOFENCES[gid] = {"id": gid, "caregiver": u["id"], "patient": patient["id"],
                          "name": s(p.get("name")), "latitude": str(lat), "longitude": str(lng),
                          "radius": str(radius), "status": "0"}
    add_notification(patient["id"], "geofence_request",
                     "%s asks you to accept the geofence %s" % (user_name(u), s(p.get("name"))), u)
    return ok("Your request has been sent", geofence_id=gid)


@method("requestedgeofence", auth=True)
def m_requestedgeofence(req):
    rows = geofences(req, "0")
    return ok("" if rows else "No geofence request", geofence_request=rows)


@method("connectedgeofence", auth=True)
def m_connectedgeofence(req):
    rows = geofences(req, "1")
    return ok("" if rows else "No geofence yet", geofence_connected=rows)


@method("updategeostatus", auth=True)
def m_updategeostatus(req):
    status = s(req.params.get("status"))
    with LOCK:
        g = GEOFENCES.get(s(req.params.get("geofenceid")))
        if g is None or g["patient"] != req.user["id"] or g["status"] != "0":
            return fail("No such geofence request")
        if status not in ("1", "2"):
            return fail("Unknown status")
        g["status"] = status
    if status == "2":
        return ok("The geofence %s has been declined" % g["name"])
    add_notification(g["caregiver"], "geofence_accept", "%s accepted the geofence %s"
                     % (user_name(req.user), g["name"]), req.user)
    return ok("The geofence %s has been accepted" % g["name"])


# ---------------------------------------------------------------------------------------------
# The visits the sync account uploads (kept under the user's "beacon_visits" / "geofence_visits";
# this device's settings, updatedevicestatus, are the settings area's)
# ---------------------------------------------------------------------------------------------
def store_visits(req, key, fields):
    rows = req.params.get("data")
    if not isinstance(rows, list):
        return fail("No data given")
    visits = []
    for row in rows:
        visit = {f: s(row.get(f)) for f in fields}
        if not all(visit.values()) or visit[fields[1]] not in ("1", "2") or utc_time(visit["date"]) is None:
            return fail("Incomplete visit")
        visit["time_zone"] = s(req.params.get("time_zone"))
        visits.append(visit)
    with LOCK:
        req.user.setdefault(key, []).extend(visits)
    return ok("%d visits saved" % len(visits))


@method("addbeacondata", auth=True)
def m_addbeacondata(req):
    return store_visits(req, "beacon_visits", ["place_id", "rule", "date", "name"])


@method("addgeofencedata", auth=True)
def m_addgeofencedata(req):
    return store_visits(req, "geofence_visits", ["geofence_id", "notify", "date", "name"])


def utc_time(text):
    """The app's upload time, "yyyy-MM-dd hh:mm:ss aa" in UTC."""
    for fmt in ("%Y-%m-%d %I:%M:%S %p", "%Y-%m-%d %H:%M:%S"):
        try:
            return datetime.strptime(s(text).upper(), fmt).replace(tzinfo=timezone.utc)
        except ValueError:
            pass
    return None


def visits_of_day(req, key, day):
    """The user's visits on a local day (in the zone the app sends), newest first."""
    zone = timezone.utc
    if ZoneInfo is not None:
        try:
            zone = ZoneInfo(s(req.params.get("time_zone")) or "UTC")
        except Exception:
            pass
    with LOCK:
        visits = [(utc_time(v["date"]), v) for v in req.user.get(key, [])]
    found = [(t, v) for t, v in visits if t and t.astimezone(zone).strftime("%Y-%m-%d") == s(day)]
    return sorted(found, key=lambda tv: tv[0], reverse=True)


@method("getbeacondata", auth=True)
def m_getbeacondata(req):
    with LOCK:
        titles = dict((b["place_id"], b["title"]) for b in BEACONS.values()
                      if b["owner"] == req.user["id"])
    rows = [{"becon_title": titles.get(v["place_id"], v["name"]), "date": t.strftime("%Y-%m-%d"),
             "time": t.strftime("%H:%M:%S"), "rule": v["rule"]}
            for t, v in visits_of_day(req, "beacon_visits", req.params.get("date"))]
    page, total = page_of(rows, req.params)
    return ok(userbeacondata=page, total=total)


@method("getoutdoordata", auth=True)
def m_getoutdoordata(req):
    with LOCK:
        names = dict((g["id"], g["name"]) for g in GEOFENCES.values()
                     if g["patient"] == req.user["id"])
    rows = [{"name": names.get(v["geofence_id"], v["name"]), "date": t.strftime("%Y-%m-%d"),
             "time": t.strftime("%H:%M:%S"), "notify": v["notify"]}
            for t, v in visits_of_day(req, "geofence_visits", req.params.get("geofence_date"))]
    page, total = page_of(rows, req.params)
    return ok(result=page, total=total)
