# Documents area of the web-service stand-in (loaded by server.py): journal notes (DOC_URL),
# appointments and their providers (APPOINTMENT_URL), emergency contacts (CONTACT_URL), insurance
# cards (INSURANCE_URL), uploaded medical records (USER, multipart "req" form) and the domains an
# account is associated with (KEY_URL). Everything is kept in memory per user. Dates travel as the
# app sends them: appointments and notes in UTC, the calendar asks by local day with a zone id.

import math
import secrets
from datetime import datetime, timezone

from server import (LOCK, DOMAINS, PAGE_PATHS, as_int, fail, file_url, id_counter, method, now, ok,
                    parse_date, s, store_upload)

try:
    from zoneinfo import ZoneInfo
except ImportError:  # Python < 3.9: every zone is UTC
    ZoneInfo = None

PAGE = 10
CREATED = "2016-01-01 00:00:00"
# One list of contact types: emergency contacts and appointment providers share it; the app
# sends a type as its 1-based position in this order.
CONTACT_TYPES = ["Doctor", "Dentist", "Specialist", "Hospital", "Pharmacy", "Family", "Friend",
                 "Other"]
STATUSES = ["Scheduled", "Confirmed", "Completed", "Cancelled"]
PURPOSES = ["Check-up", "Consultation", "Follow-up", "Lab test", "Procedure", "Vaccination"]
INSURANCE_TYPES = ["Medical", "Dental", "Vision", "Prescription", "Other"]
CATEGORIES = ["Lab report", "Prescription", "Imaging", "Discharge summary", "Other"]
MONTHS = ["january", "february", "march", "april", "may", "june", "july", "august",
          "september", "october", "november", "december"]
PAGE_PATHS["pages/domain"] = "DOMAIN_PAGE"

STORE = {}   # user id -> {"notes": [], "appointments": [], "contacts": [], "insurance": [], "docs": []}
next_id = id_counter(500)


def records(u, kind):
    with LOCK:
        return STORE.setdefault(u["id"], {}).setdefault(kind, [])


def find(rows, key, value):
    for row in rows:
        if row[key] == s(value):
            return row
    return None


def remove(req, kind, key, value, missing, done):
    """Deletes the user's row of this kind whose key is value."""
    rows = records(req.user, kind)
    row = find(rows, key, value)
    if row is None:
        return fail(missing)
    rows.remove(row)
    return ok(done)


def type_name(names, type_id):
    i = as_int(type_id)
    return names[i - 1] if 1 <= i <= len(names) else ""


def page_of(rows, p):
    start = (max(as_int(p), 1) - 1) * PAGE
    return rows[start:start + PAGE], int(math.ceil(len(rows) / float(PAGE)))


def zone(name):
    try:
        return ZoneInfo(s(name)) if ZoneInfo and s(name) else timezone.utc
    except Exception:
        return timezone.utc


# ---------------------------------------------------------------------------------------------
# Journal (DOC_URL)
# ---------------------------------------------------------------------------------------------
@method("addnote", auth=True)
def m_addnote(req):
    p = req.params
    content = s(p.get("note_content"))
    if not content:
        return fail("Please write your note")
    try:
        datetime.strptime(s(p.get("note_date_time")), "%Y-%m-%d %H:%M:%S")
    except ValueError:
        return fail("Please enter a valid date and time")
    records(req.user, "notes").append({
        "_id": {"$oid": secrets.token_hex(12)}, "note_content": content,
        "note_date_time": s(p.get("note_date_time")), "status": 1,
        "recorded_date_time": int(datetime.utcnow().timestamp() * 1000)})
    return ok("Your note has been saved")


@method("getnote", auth=True)
def m_getnote(req):
    since = s(req.params.get("last_date_time"))
    rows = [n for n in records(req.user, "notes") if n["note_date_time"] > since]
    return ok(result=sorted(rows, key=lambda n: -n["recorded_date_time"]))


@method("delete_note", auth=True)
def m_delete_note(req):
    notes = records(req.user, "notes")
    for n in notes:
        if n["_id"]["$oid"] == s(req.params.get("note_id")):
            notes.remove(n)
            return ok("Your note has been deleted")
    return fail("Note not found")


# ---------------------------------------------------------------------------------------------
# Emergency contacts (CONTACT_URL) and appointment providers (APPOINTMENT_URL)
# ---------------------------------------------------------------------------------------------
def contact_types():
    return [{"appointment_type_id": str(i + 1), "appointment_type": t, "created_date": CREATED}
            for i, t in enumerate(CONTACT_TYPES)]


def save_contact(req, row):
    p = req.params
    name, contact = s(p.get("contact_name")), s(p.get("contact"))
    if not name or not contact:
        return fail("Please enter the contact's name and number")
    if not type_name(CONTACT_TYPES, p.get("contact_type")):
        return fail("Please select a contact type")
    if row is None:
        row = {"contacts_id": next_id(), "status": "1", "creation_date": now()}
        records(req.user, "contacts").append(row)
    row.update({"name": name, "contact": contact, "notes": s(p.get("notes")),
                "contact_type": str(as_int(p.get("contact_type"))),
                "contact_type_name": type_name(CONTACT_TYPES, p.get("contact_type")),
                "updation_date": now()})
    return None


@method("addecontact", auth=True)
def m_addecontact(req):
    return save_contact(req, None) or ok("Contact has been added")


@method("addemergencycontact", auth=True)
def m_addemergencycontact(req):
    return save_contact(req, None) or ok("Provider has been added")


@method("editecontact", auth=True)
def m_editecontact(req):
    row = find(records(req.user, "contacts"), "contacts_id", req.params.get("contactid"))
    if row is None:
        return fail("Contact not found")
    return save_contact(req, row) or ok("Contact has been updated")


@method("deleteecontact", auth=True)
def m_deleteecontact(req):
    return remove(req, "contacts", "contacts_id", req.params.get("contactid"), "Contact not found",
                  "Contact has been deleted")


@method("getecontacts", auth=True)
def m_getecontacts(req):
    rows, total = page_of(records(req.user, "contacts"),
                          req.params.get("page") or req.top.get("page"))
    return ok(contactData=rows, contactType=contact_types(), total=total)


@method("providerlist", auth=True)
def m_providerlist(req):
    return ok(statusType=[{"status_id": str(i + 1), "status": n, "created_date": CREATED}
                          for i, n in enumerate(STATUSES)],
              contactType=contact_types(),
              purposeType=[{"purpose_type_id": str(i + 1), "purpose_type": n}
                           for i, n in enumerate(PURPOSES)])


@method("providerdata", auth=True)
def m_providerdata(req):
    kind = str(as_int(req.params.get("contact_type_id")))
    return ok(providerData=[{"contacts_id": c["contacts_id"], "name": c["name"]}
                            for c in records(req.user, "contacts") if c["contact_type"] == kind])


# ---------------------------------------------------------------------------------------------
# Appointments (APPOINTMENT_URL): stored in UTC
# ---------------------------------------------------------------------------------------------
def save_appointment(req, row):
    p = req.params
    if not type_name(STATUSES, p.get("status")):
        return fail("Please select a status")
    if not type_name(PURPOSES, p.get("purpose")):
        return fail("Please select a purpose")
    try:
        when = datetime.strptime(s(p.get("appointment_date")).replace("/", "-") + " "
                                 + s(p.get("appointment_time")), "%Y-%m-%d %H:%M:%S")
    except ValueError:
        return fail("Please enter a valid date and time")
    provider = find(records(req.user, "contacts"), "contacts_id", p.get("provider"))
    if row is None:
        row = {"appointment_id": as_int(next_id())}
        records(req.user, "appointments").append(row)
    row.update({"when": when, "status": str(as_int(p.get("status"))),
                "purpose": str(as_int(p.get("purpose"))), "type": s(p.get("type")),
                "provider": provider["contacts_id"] if provider else "",
                "provider_name": provider["name"] if provider else "",
                "specialty": s(p.get("specialty")), "description": s(p.get("description"))})
    return None


def appointment_row(row):
    return {"appointment_id": str(row["appointment_id"]),
            "appointment_date": row["when"].strftime("%Y-%m-%d"),
            "appointment_time": row["when"].strftime("%H:%M:%S"),
            "provider": row["provider"], "provider_name": row["provider_name"],
            "purpose": type_name(PURPOSES, row["purpose"]), "status": row["status"],
            "appointment_status_name": type_name(STATUSES, row["status"]), "type": row["type"],
            "contact_type_name": type_name(CONTACT_TYPES, row["type"]),
            "specialty": row["specialty"], "description": row["description"]}


def local_day(row, tz):
    return row["when"].replace(tzinfo=timezone.utc).astimezone(tz).date()


@method("addappointment", auth=True)
def m_addappointment(req):
    return save_appointment(req, None) or ok("Appointment has been added")


@method("editappointment", auth=True)
def m_editappointment(req):
    row = find_appointment(req)
    if row is None:
        return fail("Appointment not found")
    return save_appointment(req, row) or ok("Appointment has been updated")


def find_appointment(req):
    for row in records(req.user, "appointments"):
        if str(row["appointment_id"]) == s(req.params.get("appointmentid")):
            return row
    return None


@method("deleteappointment", auth=True)
def m_deleteappointment(req):
    row = find_appointment(req)
    if row is None:
        return fail("Appointment not found")
    records(req.user, "appointments").remove(row)
    return ok("Appointment has been deleted")


@method("getmonthappointments", auth=True)
def m_getmonthappointments(req):
    p = req.params
    tz = zone(p.get("time_zone"))
    month = s(p.get("month")).lower()
    month = MONTHS.index(month) + 1 if month in MONTHS else as_int(month)
    days = sorted((local_day(r, tz), r["appointment_id"]) for r in records(req.user, "appointments"))
    return ok(appoinmentData=[{"appointment_id": i, "appointment_date": d.isoformat()}
                              for d, i in days if d.month == month and d.year == as_int(p.get("year"))])


@method("getappointments", auth=True)
def m_getappointments(req):
    tz = zone(req.params.get("time_zone"))
    day = parse_date(req.params.get("appointment_date"))
    rows = sorted((r for r in records(req.user, "appointments") if local_day(r, tz) == day),
                  key=lambda r: r["when"])
    return ok(appoinmentData=[appointment_row(r) for r in rows])


# ---------------------------------------------------------------------------------------------
# Insurance cards (INSURANCE_URL)
# ---------------------------------------------------------------------------------------------
INSURANCE_FIELDS = ["plan_name", "group_number", "plan_code", "sucbscriber_number",
                    "sucbscriber_name", "phone", "email", "alternate_email", "address"]


def save_insurance(req, row):
    p = req.params
    for key in ("plan_name", "group_number", "plan_code", "sucbscriber_number", "phone", "email"):
        if not s(p.get(key)):
            return fail("Please fill in the %s" % key.replace("_", " ").replace("sucbscriber",
                                                                                 "subscriber"))
    dob, expires = parse_date(p.get("dob")), parse_date(p.get("expiration_date"))
    if not dob or not expires:
        return fail("Please enter valid dates")
    if row is None:
        row = {"insurance_id": next_id(), "status": "1", "creation_date": now()}
        records(req.user, "insurance").append(row)
    row.update({k: s(p.get(k)) for k in INSURANCE_FIELDS})
    row.update({"dob": dob.isoformat(), "expiration_date": expires.isoformat(),
                "coverage_type": str(as_int(p.get("coverage_type"))),
                "insurance_type": type_name(INSURANCE_TYPES, p.get("coverage_type"))})
    return None


@method("addinsurance", auth=True)
def m_addinsurance(req):
    return save_insurance(req, None) or ok("Insurance has been added")


@method("editinsurance", auth=True)
def m_editinsurance(req):
    row = find(records(req.user, "insurance"), "insurance_id", req.params.get("insuranceid"))
    if row is None:
        return fail("Insurance not found")
    return save_insurance(req, row) or ok("Insurance has been updated")


@method("deleteinsurance", auth=True)
def m_deleteinsurance(req):
    return remove(req, "insurance", "insurance_id", req.params.get("insuranceid"), "Insurance not found",
                  "Insurance has been deleted")


@method("getinsurance", auth=True)
def m_getinsurance(req):
    word = s(req.params.get("keyword")).lower()
    rows, total = page_of([r for r in records(req.user, "insurance")
                           if word in r["plan_name"].lower()], req.params.get("page"))
    return ok(insuranceData=rows, total=total,
              insuranceType=[{"insurance_type_id": str(i + 1), "insurance_type": n}
                             for i, n in enumerate(INSURANCE_TYPES)])


# ---------------------------------------------------------------------------------------------
# Medical records (USER; add/edit come as the multipart "req" form with the file doc_filename)
# ---------------------------------------------------------------------------------------------
def save_document(req, row):
    p = req.params
    if not s(p.get("doc_title")):
        return fail("Please enter a title")
    if s(p.get("category")) not in CATEGORIES:
        return fail("Please select a category")
    upload = req.files.get("doc_filename")
    if row is None and upload is None:
        return fail("Please attach a file")
    if row is None:
        row = {"doc_id": next_id(), "creation_date": now()}
        records(req.user, "docs").append(row)
    row.update({"doc_title": s(p.get("doc_title")), "category": s(p.get("category"))})
    if upload is not None:
        row["file"] = store_upload(req.user, upload)
    return None


@method("adddocument", auth=True)
def m_adddocument(req):
    return save_document(req, None) or ok("Your record has been uploaded")


@method("editdocument", auth=True)
def m_editdocument(req):
    row = find(records(req.user, "docs"), "doc_id", req.params.get("doc_id"))
    if row is None:
        return fail("Record not found")
    return save_document(req, row) or ok("Your record has been updated")


@method("deletedocument", auth=True)
def m_deletedocument(req):
    return remove(req, "docs", "doc_id", req.params.get("doc_id"), "Record not found",
                  "Your record has been deleted")


@method("getdocuments", auth=True)
def m_getdocuments(req):
    word = s(req.params.get("keyword")).lower()
    rows, total = page_of([r for r in records(req.user, "docs")
                           if word in r["doc_title"].lower()], req.params.get("page"))
    return ok(documentData=[{"doc_id": r["doc_id"], "doc_title": r["doc_title"],
                             "category": r["category"], "creation_date": r["creation_date"],
                             "doc_filename": file_url(req, r["file"])} for r in rows],
              documentCategory=[{"category_name": c} for c in CATEGORIES], total=total)


# ---------------------------------------------------------------------------------------------
# Associated domains (KEY_URL): the other apps (domains) this account also belongs to
# ---------------------------------------------------------------------------------------------
@method("getassociatedomains", auth=True)
def m_getassociatedomains(req):
    with LOCK:
        names = {v: k for k, v in DOMAINS.items()}
        ids = [d for d in req.user["domain_ids"] if d != s(req.params.get("domain_id"))]
    return ok(domains=[{"subdomain": names.get(d, d), "company_name": names.get(d, d).title(),
                        "domainurl": req.base + "pages/domain?name=" + names.get(d, d),
                        "logo": ""} for d in ids])
