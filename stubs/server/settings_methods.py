# Settings area of the server stand-in: the profile tabs (basic, contact, details and photo), the
# privacy/research/notification preferences, the dashboard tiles shown or hidden, and the
# logged-in devices with their per-device defaults (the uploads the sync account runs are the
# locations area's). Loaded by server.py; data lives in memory per user.

from server import (method, ok, fail, s, as_int, LOCK, lookup, update_profile, COUNTRIES, STATES,
                    county_rows)

# privacysettings fields (PROFILE): a 0/1 flag each, plus the surveys per month.
PRIVACY_FLAGS = ["how_i_feel", "demographic_info", "survey_request", "receive_study",
                 "receive_self_assesment", "receive_trail", "want_takecare", "news_latter"]
# Research-panel matters: only a panel member may turn these on.
PANEL_ONLY = {"demographic_info", "survey_request", "receive_self_assesment", "receive_trail",
              "want_takecare"}
# The dashboard tiles (getnewdashboardsettings): source key -> name shown.
TILES = [("Height/Weight", "Weight and BMI"), ("Steps", "Steps"),
         ("PhysicalData", "Physical activity"), ("Pressure", "Blood pressure"),
         ("Cholesterol", "Cholesterol"), ("Glucose", "Blood glucose"),
         ("Temperature", "Temperature"), ("SleepRecord", "Sleep"), ("Mood", "Mood")]
# Each group of default_value holds one of its three codes (disabled, enabled, syncable).
DEVICE_GROUPS = [(1, 2, 4), (8, 16, 32), (64, 128, 256), (512, 1024, 2048)]


def privacy(u):
    with LOCK:
        return u.setdefault("privacy", dict({k: 0 for k in PRIVACY_FLAGS}, survay_per_month="0"))


@method("updatebasicinfonew", auth=True)
def m_updatebasicinfonew(req):
    p = req.params
    if not s(p.get("firstname")) or not s(p.get("lastname")):
        return fail("Please enter your first and last name")
    if not s(p.get("dob")):
        age = as_int(p.get("age"))
        if age < 13 or age > 120:
            return fail("Please enter a valid age")
        with LOCK:
            req.user["age"], req.user["dob"] = str(age), ""
    return update_profile(req)


@method("updatecontactinfo", auth=True)
def m_updatecontactinfo(req):
    p = req.params
    for key, label in (("address1", "address"), ("city", "city"), ("postal_code", "postal code"),
                       ("phone_number", "phone number"), ("country_id", "country")):
        if not s(p.get(key)):
            return fail("Please enter your %s" % label)
    cid, sid, county = s(p.get("country_id")), s(p.get("state_id")), s(p.get("county_id"))
    if not lookup(COUNTRIES, cid) or not lookup(STATES.get(cid, []), sid):
        return fail("Please choose a state of the country")
    if not lookup(county_rows(sid), county):
        return fail("Please choose a county of the state")
    p["phone_no"] = p.get("phone_number")
    return update_profile(req)


@method("updateprofileinfo", auth=True)
def m_updateprofileinfo(req):
    status = s(req.params.get("maritial_status"))
    if status and status not in ("M", "Um"):
        return fail("Unknown marital status")
    return update_profile(req)


@method("privacysettings", auth=True)
def m_privacysettings(req):
    p, u = req.params, req.user
    data = privacy(u)
    changes = {k: s(v) for k, v in p.items() if k in PRIVACY_FLAGS or k == "survay_per_month"}
    if not changes and s(p.get("all_settings")) != "1":
        return fail("No setting given")
    for key, value in changes.items():
        if key == "survay_per_month":
            count = as_int(value)
            if not value.isdigit() or (count > 20 and count != 200):
                return fail("Invalid number of surveys")
        elif value not in ("0", "1"):
            return fail("%s must be 0 or 1" % key)
        elif value == "1" and key in PANEL_ONLY and u["is_panel"] != "1":
            return fail("Only research panel members can receive this")
    with LOCK:
        for key, value in changes.items():
            if key == "survay_per_month":
                data[key] = "20+" if as_int(value) == 200 else str(as_int(value))
            else:
                data[key] = int(value)
        reply = dict(data)
    return ok("Your settings have been saved" if changes else "", privacydata=reply)


def tiles(u):
    with LOCK:
        return u.setdefault("tiles", {source: "1" for source, _ in TILES})


@method("getnewdashboardsettings", auth=True)
def m_getnewdashboardsettings(req):
    shown = tiles(req.user)
    return ok(result=[{"name": name, "status": shown[source], "source": source}
                      for source, name in TILES])


@method("updatenewdashboardsettings", auth=True)
def m_updatenewdashboardsettings(req):
    source, status = s(req.params.get("type")), s(req.params.get("status"))
    shown = tiles(req.user)
    if source not in shown:
        return fail("Unknown dashboard tile")
    if status not in ("0", "1"):
        return fail("status must be 0 or 1")
    with LOCK:
        shown[source] = status
    return ok("Your dashboard has been updated")


@method("getuserdevices", auth=True)
def m_getuserdevices(req):
    with LOCK:
        devices = [d for d in req.user["devices"].values() if d.get("status") == "1"]
        rows = [{"id": d["device_udid"], "DeviceType": d.get("device_type", ""),
                 "DeviceToken": d.get("device_token") or d["device_udid"],
                 "RegistrationID": d.get("registration_id", ""),
                 "DeviceName": d.get("device_name", ""), "default_value": d["default_value"]}
                for d in devices]
    return ok("" if rows else "No device is logged in", deviceTokenData=rows)


def valid_default(value):
    return all(bin(value & sum(group)).count("1") == 1 for group in DEVICE_GROUPS) \
        and value & ~sum(sum(g) for g in DEVICE_GROUPS) == 0


@method("updatedevicestatus", auth=True)
def m_updatedevicestatus(req):
    devices, known = req.params.get("devices"), req.user["devices"]
    if not isinstance(devices, list) or not devices:
        return fail("No device given")
    changes = []
    for d in devices:
        udid = s(d.get("device_udid")) or s(d.get("device_token"))
        value = as_int(d.get("default_value"))
        if udid not in known:
            return fail("Unknown device")
        if not valid_default(value):
            return fail("Invalid device settings")
        changes.append((udid, value))
    with LOCK:
        for udid, value in changes:
            known[udid]["default_value"] = value
    return ok("Your device settings have been saved",
              dataArr=[{"DeviceToken": known[u].get("device_token") or u, "default_value": v}
                       for u, v in changes])

