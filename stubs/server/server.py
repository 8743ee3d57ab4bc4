#!/usr/bin/env python3
# Stand-in for the app's web service. The real server is not available, so this small server
# (Python 3 standard library only) answers the app's requests on this machine: every address in
# com.eldaro.utils.WebUtils derives from BASE_URL, which defaults to http://127.0.0.1:8765/.
#
# It accepts requests exactly as WebUtils/NetworkLoader send them:
#   * POST JSON   {"method": M, "service_key": K, "params": {...}}
#   * GET         <path>?method=M&key=value...&service_key=K
#   * POST multipart/form-data with a text field "req" = "method=M&service_key=K&params=<json>"
#     plus file fields (e.g. "profile_pic", "doc_filename").
# and dispatches on `method` through the METHODS table (method name -> handler function). Users,
# sessions, uploads and the mail that would have been sent live in memory and are lost on exit.
#
# Start:   python3 stubs/server/server.py [port]      (or env ELDARO_PORT; default 8765)
# Extra:   GET /_outbox[?email=..] lists the mails the service would have sent (verification links,
#          invitation codes, temporary passwords); GET /files/<name> serves uploaded files.
#
# Adding a method: write `def m_name(req): ...` returning a dict (here or in a module
# stubs/server/<area>_methods.py, which this file loads), decorate it with @method("name")
# (auth=True makes it require a live service_key of a verified user; req.user is then that
# user). Use ok(...) / fail(...) to build replies.

import hashlib
import json
import os
import re
import secrets
import sys
import threading
import time
from datetime import date, datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, unquote_plus, urlsplit

DEFAULT_PORT = 8765

# ---------------------------------------------------------------------------------------------
# Paths: one per WebUtils constant (the path part after BASE_URL).
# ---------------------------------------------------------------------------------------------
API_PATHS = {
    "api/key": "KEY_URL", "api/user": "USER", "api/profile": "PROFILE",
    "api/profileinfo": "PROFILE_URL", "api/body": "BODY_URL", "api/bodyvalidic": "BODY_VALIDIC",
    "api/data": "DATA_URL", "api/doc": "DOC_URL", "api/fit": "FIT_URL", "api/mood": "MOOD_URL",
    "api/history": "HISTORY", "api/symptoms": "SYMPTOMS", "api/treatment": "TREATMENT",
    "api/immunization": "IMMUNIZATION", "api/insurance": "INSURANCE_URL",
    "api/contact": "CONTACT_URL", "api/appointment": "APPOINTMENT_URL", "api/checkup": "CHECKUP",
    "api/assessment": "ASSESSMENT", "api/location": "LOCATION_URL",
    "api/notification": "NOTIFICATION_URL", "api/people": "PEOPLE_URL",
    "api/workflow": "QUANTEXTUALSELF", "api/reward": "REWARD_URL", "api/studytrial": "STDNTRL_URL",
    "api/study": "STUDY", "api/dashboard": "DASHBOARD", "api/device": "DEVICE_URL",
    "api/blog": "BLOG_URL",
}
PAGE_PATHS = {"pages/checkup": "CHECKUP_BASE", "pages/knowledge": "KNOWLEDGE_BASE",
              "pages/videos": "VIDEOS_URL"}
# Outside services, matched by prefix (FOOD_URL gets "/<title>" appended). path -> handler(req).
EXT_PATHS = {
    "ext/food/search": "FOOD_URL", "ext/nutrition/search": "NUTRITION_FOOD_URL",
    "ext/nutrition/item": "NUTRITION_FOOD_QR_CODE_URL", "ext/humanapi/connect": "HUMAN_API_URL",
    "ext/validic/apps": "VALIDIC_APPS", "ext/humanapi/v1/human/sources": "the Human API source list",
    "ext/cron": "the medical sync",
}
EXT_HANDLERS = {}  # filled by later work: prefix -> function(req) -> dict

# ---------------------------------------------------------------------------------------------
# State
# ---------------------------------------------------------------------------------------------
LOCK = threading.RLock()
USERS = {}          # user id (str) -> user dict
EMAILS = {}         # lower-case e-mail -> user id
SESSIONS = {}       # service_key -> {"user_id", "device_udid", "created"}
DOMAINS = {"qs": "1"}   # domain_name -> domain_id
INVITES = {}        # (lower-case e-mail, domain_id) -> invitation code
VERIFY_TOKENS = {}  # token -> user id
FILES = {}          # stored name -> (content type, bytes)
OUTBOX = []         # mails the service would have sent


def id_counter(start):
    """A sequence of ids as text, each call the next one after start; each area keeps its own."""
    last = [start]

    def next_id():
        with LOCK:
            last[0] += 1
            return str(last[0])
    return next_id


def now():
    """The time now in UTC, as the service writes it."""
    return datetime.utcnow().strftime("%Y-%m-%d %H:%M:%S")


new_user_id = id_counter(1000)


def domain_id_for(name):
    name = (name or "qs").strip().lower() or "qs"
    with LOCK:
        if name not in DOMAINS:
            DOMAINS[name] = str(len(DOMAINS) + 1)
        return DOMAINS[name]


def send_mail(to, subject, body):
    with LOCK:
        OUTBOX.append({"to": to, "subject": subject, "body": body,
                       "time": now()})
    sys.stderr.write("[mail] to=%s subject=%s\n    %s\n" % (to, subject, body))


# ---------------------------------------------------------------------------------------------
# Reference lists (datalist / getcountry)
# ---------------------------------------------------------------------------------------------
CREATED = "2016-01-01 00:00:00"
COUNTRIES = [("1", "United States"), ("2", "Canada"), ("3", "United Kingdom"), ("4", "India"),
             ("5", "Australia"), ("6", "Germany"), ("7", "France"), ("8", "Mexico")]
STATES = {
    "1": [("1", "Alabama"), ("2", "Arizona"), ("3", "California"), ("4", "Colorado"),
          ("5", "Florida"), ("6", "Georgia"), ("7", "Illinois"), ("8", "Massachusetts"),
          ("9", "New York"), ("10", "Texas"), ("11", "Washington")],
    "2": [("20", "Alberta"), ("21", "British Columbia"), ("22", "Ontario"), ("23", "Quebec")],
    "3": [("30", "England"), ("31", "Scotland"), ("32", "Wales"), ("33", "Northern Ireland")],
    "4": [("40", "Delhi"), ("41", "Karnataka"), ("42", "Maharashtra"), ("43", "Tamil Nadu")],
    "5": [("50", "New South Wales"), ("51", "Queensland"), ("52", "Victoria")],
    "6": [("60", "Bavaria"), ("61", "Berlin"), ("62", "Hesse")],
    "7": [("70", "Ile-de-France"), ("71", "Provence-Alpes-Cote d'Azur")],
    "8": [("80", "Jalisco"), ("81", "Mexico City"), ("82", "Nuevo Leon")],
}
COUNTIES = {
    "1": ["Jefferson", "Madison", "Mobile"], "2": ["Maricopa", "Pima", "Pinal"],
    "3": ["Los Angeles", "San Diego", "Orange", "Santa Clara"], "4": ["Denver", "El Paso"],
    "5": ["Miami-Dade", "Broward", "Orange"], "6": ["Fulton", "Gwinnett"],
    "7": ["Cook", "DuPage"], "8": ["Middlesex", "Suffolk", "Worcester"],
    "9": ["Kings", "Queens", "New York", "Erie"], "10": ["Harris", "Dallas", "Travis"],
    "11": ["King", "Pierce", "Spokane"],
    "20": ["Calgary", "Edmonton"], "21": ["Metro Vancouver", "Capital"],
    "22": ["Toronto", "Ottawa"], "23": ["Montreal", "Quebec City"],
    "30": ["Greater London", "West Midlands"], "31": ["Edinburgh", "Glasgow"],
    "32": ["Cardiff"], "33": ["Antrim", "Down"],
    "40": ["New Delhi"], "41": ["Bangalore Urban", "Mysore"], "42": ["Mumbai", "Pune"],
    "43": ["Chennai", "Coimbatore"], "50": ["Sydney"], "51": ["Brisbane"], "52": ["Melbourne"],
    "60": ["Munich"], "61": ["Berlin"], "62": ["Frankfurt"], "70": ["Paris"], "71": ["Marseille"],
    "80": ["Guadalajara"], "81": ["Cuauhtemoc"], "82": ["Monterrey"],
}
ETHNICITIES = ["Hispanic or Latino", "Not Hispanic or Latino", "American Indian or Alaska Native",
               "Asian", "Black or African American", "Native Hawaiian or Other Pacific Islander",
               "White", "Two or more", "Prefer not to say"]
LANGUAGES = [("1", "English"), ("2", "Spanish"), ("3", "French"), ("4", "German"),
             ("5", "Hindi"), ("6", "Chinese"), ("7", "Other")]
EDUCATION = [("1", "1", "Less than high school"), ("2", "2", "High school"),
             ("3", "3", "Some college"), ("4", "4", "Bachelor's degree"),
             ("5", "5", "Master's degree"), ("6", "6", "Doctorate")]
BLOOD = [("1", "A+"), ("2", "A-"), ("3", "B+"), ("4", "B-"), ("5", "AB+"), ("6", "AB-"),
         ("7", "O+"), ("8", "O-")]
INCOME = [("1", "Less than $25,000"), ("2", "$25,000 - $49,999"), ("3", "$50,000 - $74,999"),
          ("4", "$75,000 - $99,999"), ("5", "$100,000 or more")]


def county_rows(state_id):
    base = int(state_id) * 100
    return [(str(base + i + 1), n) for i, n in enumerate(COUNTIES.get(state_id, []))]


def lookup(rows, key):
    for row in rows:
        if row[0] == str(key):
            return row
    return None


def country_name(cid):
    r = lookup(COUNTRIES, cid)
    return r[1] if r else ""


def state_name(sid):
    for rows in STATES.values():
        r = lookup(rows, sid)
        if r:
            return r[1]
    return ""


def county_name(cid):
    for sid in COUNTIES:
        r = lookup(county_rows(sid), cid)
        if r:
            return r[1]
    return ""


def ethnicity_rows(country_id):
    base = int(country_id or 0) * 100
    return [(str(base + i + 1), n) for i, n in enumerate(ETHNICITIES)]


# ---------------------------------------------------------------------------------------------
# Helpers
# ---------------------------------------------------------------------------------------------
EMAIL_RE = re.compile(r"^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\.[A-Za-z0-9-]+)*\.[A-Za-z]{2,}$")


def ok(errstr="", **fields):
    reply = {"success": "1", "errstr": errstr}
    reply.update(fields)
    return reply


def fail(errstr, code="0", **fields):
    reply = {"success": code, "errstr": errstr}
    reply.update(fields)
    return reply


def s(v):
    """Param value as stripped text ('' for missing/null)."""
    if v is None:
        return ""
    if isinstance(v, bool):
        return "1" if v else "0"
    return str(v).strip()


def password_problem(pw):
    """Same rule as the app's Utils.isValid: 8+ chars with upper, lower, digit and a symbol."""
    if len(pw) < 8:
        return "Password must be at least 8 characters long"
    if not re.search(r"[A-Z]", pw) or not re.search(r"[a-z]", pw) or not re.search(r"[0-9]", pw) \
            or not re.search(r"[^A-Za-z0-9 ]", pw):
        return "Password must contain upper and lower case letters, a digit and a special character"
    return None


def hash_password(pw, salt=None):
    salt = salt or secrets.token_hex(8)
    digest = hashlib.pbkdf2_hmac("sha256", pw.encode("utf-8"), salt.encode("ascii"), 20000).hex()
    return salt + "$" + digest


def check_password(pw, stored):
    if not stored or "$" not in stored:
        return False
    salt = stored.split("$", 1)[0]
    return secrets.compare_digest(hash_password(pw, salt), stored)


def parse_date(text):
    text = s(text)
    for fmt in ("%Y-%m-%d", "%m-%d-%Y", "%m/%d/%Y", "%Y/%m/%d", "%d %b %Y", "%b %d, %Y",
                "%Y-%m-%d %H:%M:%S"):
        try:
            return datetime.strptime(text, fmt).date()
        except ValueError:
            pass
    return None


def years_between(dob, today=None):
    today = today or date.today()
    return today.year - dob.year - ((today.month, today.day) < (dob.month, dob.day))


def as_int(v):
    try:
        return int(float(s(v)))
    except ValueError:
        return 0


def find_user_by_email(email):
    with LOCK:
        uid = EMAILS.get(s(email).lower())
        return USERS.get(uid) if uid else None


def find_user(uid):
    with LOCK:
        return USERS.get(s(uid))


def user_name(u):
    return (u["first_name"] + " " + u["last_name"]).strip()


def new_session(u, udid=""):
    key = secrets.token_hex(16)
    with LOCK:
        SESSIONS[key] = {"user_id": u["id"], "device_udid": udid, "created": time.time()}
    return key


def remember_device(u, p):
    udid = s(p.get("device_udid")) or s(p.get("device_token"))
    if not udid:
        return ""
    with LOCK:
        dev = u["devices"].setdefault(udid, {"device_udid": udid, "default_value": 585})
        dev.update({"device_type": s(p.get("device_type")), "device_token": s(p.get("device_token")),
                    "device_name": s(p.get("device_name")),
                    "registration_id": s(p.get("registration_id")),
                    "timezone": s(p.get("timezone")), "status": "1",
                    "last_login": now()})
    return udid


def profile_data(u, req):
    """The profile object the screens read as reply["data"] (InformScr, settings, side menu)."""
    lang = lookup(LANGUAGES, u["language_id"])
    blood = lookup(BLOOD, u["blood_id"])
    edu = lookup(EDUCATION, u["education_id"])
    return {
        "user_id": u["id"], "Email": u["email"], "FirstName": u["first_name"],
        "MiddleName": u["middle_name"], "LastName": u["last_name"], "NickName": u["nickname"],
        "Dob": u["dob"] or "0000-00-00", "Age": u["age"], "Gender": u["gender"],
        "Image": file_url(req, u["image"]) if u["image"] else "",
        "street_address1": u["address1"], "street_address2": u["address2"], "city": u["city"],
        "postal_code": u["postal_code"], "phone_no": u["phone_no"],
        "country_id": as_int(u["country_id"]), "country_name": country_name(u["country_id"]),
        "state_id": as_int(u["state_id"]), "state_name": state_name(u["state_id"]),
        "county_id": as_int(u["county_id"]), "county_name": county_name(u["county_id"]),
        "origin_id": as_int(u["origin_id"]), "origin_name": u["origin_name"],
        "ethnicity_id": u["ethnicity_id"], "ethnicity": u["ethnicity"],
        "language_id": u["language_id"], "language": lang[1] if lang else "",
        "blood_id": u["blood_id"], "blood_group": blood[1] if blood else "",
        "education_id": u["education_id"], "education_degree": edu[2] if edu else "",
        "income": u["income"], "maritial_status": u["maritial_status"],
        "is_panel": u["is_panel"], "profilecompleted": u["profilecompleted"], "stage": u["stage"],
        "domain_id": u["domain_ids"][0] if u["domain_ids"] else "", "usertype": u["usertype"],
    }


def file_url(req, name):
    if re.match(r"^https?://", name):
        return name
    return req.base + "files/" + name


def account_fields(u, domain_id, key):
    """The fields the signup screens store in preferences after a successful account call."""
    return {"userid": u["id"], "user_id": u["id"], "email": u["email"], "user_name": user_name(u),
            "first_name": u["first_name"], "last_name": u["last_name"], "age": u["age"],
            "domain_id": domain_id, "service_key": key,
            "is_verified": "1" if u["verified"] else "0", "usertype": u["usertype"]}


# ---------------------------------------------------------------------------------------------
# Method table
# ---------------------------------------------------------------------------------------------
class MethodEntry:
    def __init__(self, fn, auth):
        self.fn = fn
        self.auth = auth


METHODS = {}


def method(name, auth=False):
    def deco(fn):
        METHODS[name] = MethodEntry(fn, auth)
        return fn
    return deco


class Request:
    def __init__(self, path, method_name, service_key, params, top, files, base):
        self.path = path              # e.g. "api/key"
        self.method = method_name
        self.service_key = service_key
        self.params = params          # dict (JSON params, or the GET query minus method/key)
        self.top = top                # the whole JSON body / query dict
        self.files = files            # field name -> (filename, content type, bytes)
        self.base = base              # "http://host:port/"
        self.user = None              # set for auth methods


def authenticate(req):
    """For auth methods: the session behind service_key must exist, belong to a verified user, and
    match the userid/user_id param when one is sent."""
    with LOCK:
        sess = SESSIONS.get(req.service_key or "")
        u = USERS.get(sess["user_id"]) if sess else None
    if not u:
        return fail("Invalid service key, please log in again")
    claimed = s(req.params.get("userid")) or s(req.params.get("user_id"))
    if claimed and claimed != u["id"]:
        return fail("The service key does not belong to this user")
    if not u["verified"]:
        return fail("Please verify your e-mail first", is_verified="0")
    req.user = u
    return None


def dispatch(req):
    entry = METHODS.get(req.method)
    if entry is None:
        return fail("Unknown method: %s" % (req.method or "(none)"))
    if entry.auth:
        problem = authenticate(req)
        if problem:
            return problem
    return entry.fn(req)


# ---------------------------------------------------------------------------------------------
# Account methods (KEY_URL, USER)
# ---------------------------------------------------------------------------------------------
def check_invitation(email, domain_id, code):
    """A non-empty code must be the one issued to this e-mail by getinvitationcode."""
    if not code:
        return None
    with LOCK:
        issued = INVITES.get((email.lower(), domain_id))
    if issued is None or issued != code:
        return fail("Invalid invitation code")
    return None


@method("checkemail")
def m_checkemail(req):
    p = req.params
    email = s(p.get("email"))
    if not EMAIL_RE.match(email):
        return fail("Please enter a valid e-mail address")
    domain_id = domain_id_for(p.get("domain_name"))
    bad = check_invitation(email, domain_id, s(p.get("invitation_code")))
    if bad:
        return bad
    u = find_user_by_email(email)
    if u is None:
        # Deliberately no account fields: the screen only acts on them after a signup.
        return ok("This e-mail is available", available="1")
    if domain_id in u["domain_ids"]:
        return fail("This e-mail is already registered", code="881")
    return fail("This e-mail is already registered with another app. "
                "Do you want to use the same account here?", code="777",
                user_id=u["id"], domain_id=domain_id)


@method("newsignup")
def m_newsignup(req):
    p = req.params
    email = s(p.get("email"))
    social = s(p.get("socialSignup")) == "2"
    domain_name = s(p.get("domain_name")) or "qs"
    domain_id = domain_id_for(domain_name)
    if not EMAIL_RE.match(email):
        return fail("Please enter a valid e-mail address")
    if not s(p.get("age")):
        return fail("Please enter your age")
    if not social:
        if not s(p.get("first_name")) or not s(p.get("last_name")):
            return fail("Please enter your first and last name")
        pw = p.get("password") or ""
        if pw != (p.get("confirm_password") or ""):
            return fail("Password and confirm password do not match")
        problem = password_problem(pw)
        if problem:
            return fail(problem)
    elif not s(p.get("socialid")):
        return fail("Missing social id")
    bad = check_invitation(email, domain_id, s(p.get("close_invitation")))
    if bad:
        return bad
    with LOCK:
        existing = find_user_by_email(email)
        if existing is not None:
            if domain_id in existing["domain_ids"]:
                return fail("This e-mail is already registered", code="881")
            return fail("This e-mail is already registered with another app. "
                        "Do you want to use the same account here?", code="777",
                        user_id=existing["id"], domain_id=domain_id)
        uid = new_user_id()
        age = s(p.get("age"))
        dob = ""
        d = parse_date(age)  # the age field may hold a picked date instead of a number
        if d:
            dob, age = d.isoformat(), str(years_between(d))
        u = {
            "id": uid, "email": email, "password": hash_password(p.get("password") or "")
            if not social or p.get("password") else "",
            "temp_password": "", "first_name": s(p.get("first_name")),
            "middle_name": "", "last_name": s(p.get("last_name")), "nickname": "",
            "age": age, "dob": dob, "gender": s(p.get("gender")) or "f",
            "usertype": s(p.get("usertype")) or "1", "apptype": s(p.get("apptype")),
            "social_signup": "2" if social else "1", "social_id": s(p.get("socialid")),
            "domain_ids": [domain_id], "verified": False, "created": time.time(),
            "devices": {}, "is_panel": "0", "profilecompleted": "0", "stage": "",
            "address1": "", "address2": "", "city": "", "postal_code": "", "phone_no": "",
            "country_id": "", "state_id": "", "county_id": "", "origin_id": "",
            "origin_name": "", "ethnicity": "", "ethnicity_id": "", "language_id": "",
            "blood_id": "", "education_id": "", "income": "", "maritial_status": "",
            "image": "",
        }
        USERS[uid] = u
        EMAILS[email.lower()] = uid
        token = secrets.token_urlsafe(16)
        VERIFY_TOKENS[token] = uid
    udid = remember_device(u, p)
    key = new_session(u, udid)
    send_mail(email, "Verify your e-mail",
              "%sapi/key?method=verifyemail&token=%s" % (req.base, token))
    return ok("Thank you for signing up. Please verify your e-mail.", **account_fields(u, domain_id, key))


@method("paasassociated")
def m_paasassociated(req):
    p = req.params
    u = find_user(p.get("user_id"))
    if u is None:
        return fail("User not found")
    domain_id = s(p.get("domain_id")) or domain_id_for("qs")
    if domain_id not in DOMAINS.values():
        return fail("Unknown domain")
    with LOCK:
        if domain_id not in u["domain_ids"]:
            u["domain_ids"].append(domain_id)
    remember_device(u, p)
    return fail("Your account is now associated with this app. Please log in.", code="778",
                auto_verified="1" if u["verified"] else "0", user_id=u["id"], domain_id=domain_id)


@method("getinvitationcode")
def m_getinvitationcode(req):
    p = req.params
    email = s(p.get("email_id")) or s(p.get("email"))
    if not EMAIL_RE.match(email):
        return fail("Please enter a valid e-mail address")
    domain_id = domain_id_for(p.get("domain_name"))
    with LOCK:
        code = INVITES.get((email.lower(), domain_id))
        if code is None:
            code = "%06d" % secrets.randbelow(1000000)
            INVITES[(email.lower(), domain_id)] = code
    send_mail(email, "Your invitation code", "Invitation code: %s" % code)
    return ok("The invitation code has been sent to your e-mail")


def mark_verified(u):
    with LOCK:
        u["verified"] = True
        for t in [t for t, uid in VERIFY_TOKENS.items() if uid == u["id"]]:
            del VERIFY_TOKENS[t]


@method("verifycontinue")
def m_verifycontinue(req):
    u = find_user_by_email(req.params.get("email"))
    if u is None:
        return fail("This e-mail is not registered")
    if u["verified"]:
        return ok("Your e-mail is already verified", is_verified="1", userid=u["id"])
    mark_verified(u)
    return ok("Your e-mail has been verified. Please log in.", is_verified="1", userid=u["id"])


@method("verifyemail")
def m_verifyemail(req):
    """The link from the verification mail (GET ?method=verifyemail&token=..)."""
    with LOCK:
        uid = VERIFY_TOKENS.get(s(req.params.get("token")))
    u = find_user(uid) if uid else None
    if u is None:
        return fail("Invalid or used verification link")
    mark_verified(u)
    return ok("Your e-mail has been verified", is_verified="1")


@method("resendmail")
def m_resendmail(req):
    u = find_user_by_email(req.params.get("email"))
    if u is None:
        return fail("This e-mail is not registered")
    if u["verified"]:
        return fail("This e-mail is already verified")
    token = secrets.token_urlsafe(16)
    with LOCK:
        VERIFY_TOKENS[token] = u["id"]
    send_mail(u["email"], "Verify your e-mail",
              "%sapi/key?method=verifyemail&token=%s" % (req.base, token))
    return ok("The verification mail has been sent")


@method("forgotpassword")
def m_forgotpassword(req):
    p = req.params
    email = s(p.get("email"))
    if not EMAIL_RE.match(email):
        return fail("Please enter a valid e-mail address")
    u = find_user_by_email(email)
    if u is None or domain_id_for(p.get("domain_name")) not in u["domain_ids"]:
        return fail("This e-mail is not registered")
    temp = "Tmp#" + secrets.token_hex(4) + "A1"
    with LOCK:
        u["temp_password"] = hash_password(temp)
    send_mail(u["email"], "Your temporary password",
              "Log in with this temporary password and change it: %s" % temp)
    return ok("A temporary password has been sent to your e-mail")


@method("login")
def m_login(req):
    p = req.params
    email = s(p.get("email")) or s(p.get("email_id")) or s(p.get("username"))
    pw = p.get("password") or ""
    u = find_user_by_email(email)
    if u is None:
        return fail("This e-mail is not registered")
    domain_id = domain_id_for(p.get("domain_name"))
    social_id = s(p.get("socialid"))
    if social_id and not pw:
        good = bool(u["social_id"]) and secrets.compare_digest(social_id, u["social_id"])
    else:
        good = check_password(pw, u["password"])
        if not good and u["temp_password"] and check_password(pw, u["temp_password"]):
            with LOCK:  # a temporary password from forgotpassword becomes the password
                u["password"], u["temp_password"] = u["temp_password"], ""
            good = True
    if not good:
        return fail("Invalid e-mail or password")
    if domain_id not in u["domain_ids"]:
        return fail("This account is not registered with this app", code="777",
                    user_id=u["id"], domain_id=domain_id)
    if not u["verified"]:
        return fail("Please verify your e-mail first", is_verified="0", userid=u["id"],
                    email=u["email"])
    udid = remember_device(u, p)
    key = new_session(u, udid)
    dev = u["devices"].get(udid, {})
    reply = ok("Login successful", **account_fields(u, domain_id, key))
    reply.update({"is_panel": u["is_panel"], "profilecompleted": u["profilecompleted"],
                  "stage": u["stage"], "image": profile_data(u, req)["Image"],
                  "default_value": dev.get("default_value", 585),
                  "data": profile_data(u, req)})
    return reply


@method("logout")
def m_logout(req):
    p = req.params
    with LOCK:
        sess = SESSIONS.get(req.service_key or "")
        if sess is None:
            return fail("Invalid service key")
        claimed = s(p.get("userid")) or s(p.get("user_id"))
        if claimed and claimed != sess["user_id"]:
            return fail("The service key does not belong to this user")
        del SESSIONS[req.service_key]
        u = USERS.get(sess["user_id"])
        udid = s(p.get("device_udid")) or sess.get("device_udid")
        if u and udid in u["devices"]:
            u["devices"][udid]["status"] = "0"
    return ok("Logged out")


@method("changepassword", auth=True)
def m_changepassword(req):
    p = req.params
    old = p.get("old_pass") or p.get("old_password") or p.get("oldpassword") or ""
    new = p.get("new_pass") or p.get("new_password") or p.get("password") or ""
    conf = p.get("conf_pass") or p.get("confirm_password") or p.get("conf_password") or ""
    u = req.user
    if not check_password(old, u["password"]):
        return fail("The old password is incorrect")
    if new != conf:
        return fail("New password and confirm password do not match")
    problem = password_problem(new)
    if problem:
        return fail(problem)
    with LOCK:
        u["password"] = hash_password(new)
        u["temp_password"] = ""
    return ok("Your password has been changed")


@method("updatepanelmember", auth=True)
def m_updatepanelmember(req):
    v = s(req.params.get("is_panel"))
    if v not in ("0", "1"):
        return fail("is_panel must be 0 or 1")
    with LOCK:
        req.user["is_panel"] = v
    # Read with getInt by the screens, so numbers here.
    return {"success": 1, "errstr": "Saved", "panel_member": int(v)}


@method("checkpanelmember", auth=True)
def m_checkpanelmember(req):
    return {"success": 1, "errstr": "", "panel_member": int(req.user["is_panel"] or 0)}


# Profile fields per wizard stage: param name -> user key. All present fields are applied, since
# the app resends the earlier stages' fields with each later stage.
PROFILE_FIELDS = {
    "firstname": "first_name", "middlename": "middle_name", "lastname": "last_name",
    "nickname": "nickname", "gender": "gender",
    "address1": "address1", "address2": "address2", "city": "city", "postal_code": "postal_code",
    "phone_no": "phone_no", "country_id": "country_id", "state_id": "state_id",
    "county_id": "county_id", "origin_id": "origin_id", "origin_name": "origin_name",
    "ethnicity": "ethnicity", "ethnicity_id": "ethnicity_id",
    "language": "language_id", "blood_group": "blood_id", "education": "education_id",
    "income": "income", "maritial_status": "maritial_status", "is_panel": "is_panel",
}


def store_upload(u, field):
    fname, ctype, data = field
    ext = os.path.splitext(fname or "")[1].lower() or ".png"
    if not re.match(r"^\.[a-z0-9]{1,5}$", ext):
        ext = ".bin"
    name = "%s_%s%s" % (u["id"], secrets.token_hex(6), ext)
    with LOCK:
        FILES[name] = (ctype or "application/octet-stream", data)
    return name


def update_profile(req):
    p, u = req.params, req.user
    if "firstname" in p and not s(p.get("firstname")):
        return fail("Please enter your first name")
    if "lastname" in p and not s(p.get("lastname")):
        return fail("Please enter your last name")
    if s(p.get("country_id")) and not lookup(COUNTRIES, p.get("country_id")):
        return fail("Unknown country")
    if s(p.get("language")) and not lookup(LANGUAGES, p.get("language")):
        return fail("Unknown language")
    if s(p.get("blood_group")) and not lookup(BLOOD, p.get("blood_group")):
        return fail("Unknown blood group")
    if s(p.get("education")) and not lookup(EDUCATION, p.get("education")):
        return fail("Unknown education")
    dob = None
    if s(p.get("dob")):
        dob = parse_date(p.get("dob"))
        if dob is None:
            return fail("Invalid date of birth")
        if dob >= date.today():
            return fail("Date of birth must be in the past")
    with LOCK:
        for k, key in PROFILE_FIELDS.items():
            if k in p:
                u[key] = s(p.get(k))
        if "gender" in p:
            u["gender"] = "m" if s(p.get("gender")).lower() == "m" else "f"
        if dob:
            u["dob"] = dob.isoformat()
            u["age"] = str(years_between(dob))
        if "stage" in p:
            u["stage"] = s(p.get("stage"))
        if "profilecompleted" in p:
            u["profilecompleted"] = s(p.get("profilecompleted"))
        if "profile_pic" in req.files:
            u["image"] = store_upload(u, req.files["profile_pic"])
        elif s(p.get("profile_pic")):
            u["image"] = s(p.get("profile_pic"))   # e.g. a social network picture URL
    return ok("Your profile has been updated", data=profile_data(u, req))


@method("userinfo", auth=True)
def m_userinfo(req):
    return update_profile(req)


@method("updateuserinfo", auth=True)
def m_updateuserinfo(req):
    return update_profile(req)


@method("datalist")
def m_datalist(req):
    p = req.params
    key = s(p.get("key")) or "country"
    if key == "country":
        return ok("", country=[{"country_id": c, "country_name": n} for c, n in COUNTRIES],
                  language=[{"laguage_id": i, "language_name": n} for i, n in LANGUAGES],
                  education=[{"education_id": i, "level": lv, "highest_degree_name": n,
                              "creation_date": CREATED} for i, lv, n in EDUCATION],
                  blood=[{"blood_id": i, "blood_type": n, "creation_date": CREATED} for i, n in BLOOD],
                  income=[{"income_id": i, "range": n} for i, n in INCOME])
    if key == "state":
        cid = s(p.get("country_id"))
        if not lookup(COUNTRIES, cid):
            return fail("Unknown country")
        return ok("", data=[{"state_id": i, "state_name": n, "country_id": cid}
                            for i, n in STATES.get(cid, [])],
                  ethnicity=[{"ethnicity_id": i, "ethnicity_name": n, "country_id": cid,
                              "creation_date": CREATED} for i, n in ethnicity_rows(cid)])
    if key == "county":
        sid = s(p.get("state_id"))
        if not state_name(sid):
            return fail("Unknown state")
        return ok("", data=[{"county_id": i, "county_name": n, "state_id": sid}
                            for i, n in county_rows(sid)])
    return fail("Unknown list: %s" % key)


@method("getcountry")
def m_getcountry(req):
    q = s(req.params.get("search")).lower()
    rows = [{"country_id": c, "country_name": n} for c, n in COUNTRIES if q in n.lower()]
    return ok("" if rows else "No country found", resultArr=rows)


# ---------------------------------------------------------------------------------------------
# Notifications (NOTIFICATION_URL). Events of other users (a follow request, ...) add them.
# ---------------------------------------------------------------------------------------------
NOTIFICATIONS = {}  # user id -> list of notifications, newest first
NOTIFICATION_PAGE = 10
_next_notification = [0]


def add_notification(uid, ntype, message, sender=None, **extra):
    with LOCK:
        _next_notification[0] += 1
        NOTIFICATIONS.setdefault(uid, []).insert(0, dict({
            "id": str(_next_notification[0]), "type": ntype, "message": message, "is_read": "0",
            "sender_id": sender["id"] if sender else "0",
            "UserName": user_name(sender) if sender else "",
            "final_time": datetime.now().strftime("%Y-%m-%d %H:%M:%S")}, **extra))


def unread_count(uid):
    return str(sum(1 for n in NOTIFICATIONS.get(uid, []) if n["is_read"] == "0"))


@method("getnotificationcount", auth=True)
def m_getnotificationcount(req):
    return ok(notification_count=unread_count(req.user["id"]))


@method("getnotifications", auth=True)
def m_getnotifications(req):
    uid = req.user["id"]
    page = max(1, as_int(req.params.get("page")))
    with LOCK:
        rows = list(NOTIFICATIONS.get(uid, []))
    pages = max(1, (len(rows) + NOTIFICATION_PAGE - 1) // NOTIFICATION_PAGE)
    return ok(notificationlist=rows[(page - 1) * NOTIFICATION_PAGE:page * NOTIFICATION_PAGE],
              notification_count=unread_count(uid), total=pages, total_count=str(len(rows)))


@method("readnotification", auth=True)
def m_readnotification(req):
    p, uid = req.params, req.user["id"]
    nid = s(p.get("notification_id"))
    with LOCK:
        rows = NOTIFICATIONS.setdefault(uid, [])
        if s(p.get("is_delete")) == "1":
            rows[:] = [n for n in rows if nid and n["id"] != nid]
        else:
            for n in rows:
                if s(p.get("all_read")) == "1" or n["id"] == nid:
                    n["is_read"] = "1"
    return ok(notification_count=unread_count(uid))


# ---------------------------------------------------------------------------------------------
# HTTP
# ---------------------------------------------------------------------------------------------
def parse_req_string(text):
    """ "method=M&service_key=K&params=<json>" as the app builds it (not URL-encoded)."""
    text = text or ""
    idx = text.find("&params=")
    if text.startswith("params="):
        head, ptext = "", text[len("params="):]
    elif idx >= 0:
        head, ptext = text[:idx], text[idx + len("&params="):]
    else:
        head, ptext = text, ""
    fields = {}
    for pair in head.split("&"):
        if "=" in pair:
            k, v = pair.split("=", 1)
            fields[k] = v if "%" not in v else unquote(v)
    params = {}
    if ptext.strip():
        for candidate in (ptext, unquote_plus(ptext)):
            try:
                params = json.loads(candidate)
                break
            except ValueError:
                continue
    return fields, params if isinstance(params, dict) else {}


def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    if not m:
        return {}, {}
    boundary = b"--" + m.group(1).encode("latin-1")
    fields, files = {}, {}
    for part in body.split(boundary)[1:]:
        if part.startswith(b"--"):
            break
        part = part[2:] if part.startswith(b"\r\n") else part
        head, sep, data = part.partition(b"\r\n\r\n")
        if not sep:
            continue
        if data.endswith(b"\r\n"):
            data = data[:-2]
        headers = {}
        for line in head.decode("utf-8", "replace").split("\r\n"):
            if ":" in line:
                k, v = line.split(":", 1)
                headers[k.strip().lower()] = v.strip()
        disp = headers.get("content-disposition", "")
        nm = re.search(r'(?:^|;)\s*name="([^"]*)"', disp)
        fn = re.search(r'filename="([^"]*)"', disp)
        if not nm:
            continue
        if fn:
            files[nm.group(1)] = (fn.group(1), headers.get("content-type", ""), data)
        else:
            fields[nm.group(1)] = data.decode("utf-8", "replace")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    server_version = "EldaroStandIn/1.0"
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("[%s] %s\n" % (self.log_date_time_string(), fmt % args))

    def base(self):
        return "http://%s/" % (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port)

    def send_json(self, obj, status=200):
        data = json.dumps(obj).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def send_bytes(self, data, ctype, status=200):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self, body):
        parts = urlsplit(self.path)
        path = parts.path.strip("/")
        query = {k: v[-1] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}

        if path == "_outbox" and self.command == "GET":
            who = query.get("email", "").lower()
            with LOCK:
                mails = [m for m in OUTBOX if not who or m["to"].lower() == who]
            return self.send_json({"success": "1", "mails": mails})
        if path.startswith("files/") and self.command == "GET":
            with LOCK:
                f = FILES.get(path[len("files/"):])
            if f is None:
                return self.send_json(fail("No such file"), 404)
            return self.send_bytes(f[1], f[0])
        if path in PAGE_PATHS:
            html = "<html><body><h1>%s</h1><p>Stand-in page.</p></body></html>" % PAGE_PATHS[path]
            return self.send_bytes(html.encode("utf-8"), "text/html; charset=utf-8")
        for prefix, const in EXT_PATHS.items():
            if path == prefix or path.startswith(prefix + "/"):
                handler = EXT_HANDLERS.get(prefix)
                if handler is None:
                    return self.send_json(fail("%s is not served yet" % const), 501)
                req = Request(path, None, None, query, query, {}, self.base())
                return self.send_json(handler(req))
        if path not in API_PATHS:
            return self.send_json(fail("Not found: /%s" % path), 404)

        ctype = self.headers.get("Content-Type", "")
        files = {}
        top = dict(query)
        method_name, key, params = query.get("method"), query.get("service_key"), {}
        if self.command == "GET":
            params = {k: v for k, v in query.items() if k not in ("method", "service_key")}
        elif ctype.startswith("multipart/form-data"):
            fields, files = parse_multipart(body, ctype)
            req_fields, params = parse_req_string(fields.get("req", ""))
            top.update(fields)
            method_name = req_fields.get("method") or method_name
            key = req_fields.get("service_key", key)
            for k, v in fields.items():   # plain text parts other than "req" (e.g. a missing file)
                if k != "req":
                    params.setdefault(k, v)
        elif ctype.startswith("application/x-www-form-urlencoded"):
            form = {k: v[-1] for k, v in parse_qs(body.decode("utf-8", "replace"),
                                                  keep_blank_values=True).items()}
            top.update(form)
            if "req" in form:
                req_fields, params = parse_req_string(form["req"])
                method_name, key = req_fields.get("method"), req_fields.get("service_key", key)
            else:
                method_name = form.get("method", method_name)
                key = form.get("service_key", key)
                params = form.get("params") or {k: v for k, v in form.items()
                                                if k not in ("method", "service_key")}
                if isinstance(params, str):
                    try:
                        params = json.loads(params)
                    except ValueError:
                        params = {}
        else:
            try:
                doc = json.loads(body.decode("utf-8") or "{}")
            except ValueError:
                return self.send_json(fail("The request body is not JSON"), 400)
            if not isinstance(doc, dict):
                return self.send_json(fail("The request body must be a JSON object"), 400)
            top.update(doc)
            method_name = doc.get("method", method_name)
            key = doc.get("service_key", key)
            params = doc.get("params") or {}
            if isinstance(params, str):
                try:
                    params = json.loads(params)
                except ValueError:
                    params = {}
        if not isinstance(params, dict):
            params = {}
        req = Request(path, s(method_name), s(key), params, top, files, self.base())
        try:
            reply = dispatch(req)
        except Exception as e:  # a handler bug must not kill the connection silently
            import traceback
            traceback.print_exc()
            reply = fail("Server error: %s" % e)
        return self.send_json(reply)

    def do_GET(self):
        self.route(b"")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length > 0 else b""
        self.route(body)


def main(argv):
    port = DEFAULT_PORT
    if len(argv) > 1:
        port = int(argv[1])
    elif os.environ.get("ELDARO_PORT"):
        port = int(os.environ["ELDARO_PORT"])
    httpd = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    httpd.daemon_threads = True
    sys.stderr.write("Eldaro stand-in server on http://127.0.0.1:%d/ (%d methods)\n"
                     % (httpd.server_port, len(METHODS)))
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


# The methods of each area of the app live in their own module beside this file
# (stubs/server/*_methods.py), which takes what it needs with `from server import ...`.
sys.modules.setdefault("server", sys.modules[__name__])
for _name in sorted(os.listdir(os.path.dirname(os.path.abspath(__file__)))):
    if _name.endswith("_methods.py"):
        __import__(_name[:-3])

if __name__ == "__main__":
    main(sys.argv)
