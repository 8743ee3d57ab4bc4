# Reports and rewards area of the web-service stand-in (loaded by server.py): the report pages'
# addresses (ASSESSMENT) and study reward points with gift-card redemption (REWARD_URL), kept in
# memory per user.
#
# Points: a study's finished survey earns its points (kept in EARNED, for the study screens). The
# one survey every account takes is the profile wizard: once it is finished (profilecompleted
# "1") the account has earned PROFILE_POINTS for "Health profile". The balance is what was earned
# minus what was redeemed; 100 points make one US dollar of gift card.

import math

from server import LOCK, PAGE_PATHS, as_int, fail, id_counter, method, now, ok, s

PAGE = 10
PROFILE_POINTS = 500
PAGE_PATHS["pages/myhealth"] = "MY_HEALTH_REPORT"
PAGE_PATHS["pages/comparison"] = "COMPARISON_REPORT"
# sku -> (description, fixed, min points, max points)
GIFT_CARDS = {"AMZ-US": ("Amazon.com gift card", "0", 100, 10000),
              "SBX-US": ("Starbucks card", "1", 500, 500)}
EARNED = {}    # user id -> {study id: {"title", "type", "surveys": [(name, points)]}}
ORDERS = {}    # user id -> redemptions, newest first
next_order = id_counter(7000)


def studies(u):
    rows = dict(EARNED.get(u["id"], {}))
    if u["profilecompleted"] == "1":
        rows["profile"] = {"title": "Health profile", "type": "survey",
                           "surveys": [("Profile wizard", PROFILE_POINTS)]}
    return rows


def earned(u):
    return sum(p for st in studies(u).values() for _, p in st["surveys"])


def balance(u):
    return earned(u) - sum(o["points"] for o in ORDERS.get(u["id"], []))


def page_of(rows, page):
    page = max(as_int(page), 1)
    return rows[(page - 1) * PAGE:page * PAGE], int(math.ceil(len(rows) / float(PAGE)))


def report_url(req, name):
    return ok(url="%spages/%s?user_id=%s" % (req.base, name, req.user["id"]))


@method("myhealthreport", auth=True)
def m_myhealthreport(req):
    return report_url(req, "myhealth")


@method("comparisonmessage", auth=True)
def m_comparisonmessage(req):
    return report_url(req, "comparison")


@method("getrewards", auth=True)
def m_getrewards(req):
    return ok(responseArr=[{"sku": k, "description": d, "image_url": "", "fixed": f,
                            "currency_code": "USD", "min_price": lo, "max_price": hi}
                           for k, (d, f, lo, hi) in sorted(GIFT_CARDS.items())])


@method("redeempoints", auth=True)
def m_redeempoints(req):
    card = GIFT_CARDS.get(s(req.params.get("sku")))
    points = as_int(req.params.get("points"))
    if card is None:
        return fail("Please choose a gift card")
    if points <= 0 or points < card[2] or points > card[3]:
        return fail("This card takes %d to %d points" % (card[2], card[3]))
    with LOCK:
        if points > balance(req.user):
            return fail("Not enough Study reward point to redeem")
        ORDERS.setdefault(req.user["id"], []).insert(0, {
            "order_id": "ORD-" + next_order(), "points": points,
            "amount": "$%.2f" % (points / 100.0),
            "creation_date": now()})
    return ok("Your %s order has been placed" % card[0])


@method("getrewardhistory", auth=True)
def m_getrewardhistory(req):
    with LOCK:
        rows, total = page_of(ORDERS.get(req.user["id"], []), req.params.get("page"))
        return ok(EarnstudyPoints=str(earned(req.user)), current_points=str(balance(req.user)),
                  total=total, Data=[dict(o, points=str(o["points"])) for o in rows])


@method("getearnedrewards", auth=True)
def m_getearnedrewards(req):
    with LOCK:
        rows = [{"id": str(i + 1), "study_id": sid, "study_title": st["title"],
                 "study_type": st["type"], "is_multiple_survey": "1" if len(st["surveys"]) > 1
                 else "0", "points": str(sum(p for _, p in st["surveys"]))}
                for i, (sid, st) in enumerate(sorted(studies(req.user).items()))]
    rows, total = page_of(rows, req.params.get("page"))
    return ok(studyArr=rows, total=total)


@method("geteranedsurveyrewards", auth=True)
def m_geteranedsurveyrewards(req):
    st = studies(req.user).get(s(req.params.get("study_id")))
    if st is None:
        return fail("Study not found")
    return ok(survey_list=[{"survey_no": str(i + 1), "survey_name": n,
                            "user_survey_rewards": str(p)} for i, (n, p) in enumerate(st["surveys"])])
