# The content area of the server stand-in (loaded by server.py): the blog (BLOG_URL). The app's
# own web pages (CHECKUP_BASE, KNOWLEDGE_BASE, VIDEOS_URL) are the plain pages of PAGE_PATHS.
#
# Each domain gets its blog posts, seeded the first time the domain is asked for them. getblogs
# lists the published ones only, sorted as asked (month = creation date, cat = category name,
# auth = author name; suffix a = ascending, d = descending), a page of PAGE at a time; "total" is
# the number of pages.

import math
from datetime import date, timedelta

from server import LOCK, as_int, method, ok, s

PAGE = 10
SORT_KEYS = {"month": "created", "cat": "cat_name", "auth": "author_name"}
CATEGORIES = [("1", "Nutrition"), ("2", "Fitness"), ("3", "Sleep"), ("4", "Heart health")]
AUTHORS = [("1", "Anna Reyes"), ("2", "Ben Carter"), ("3", "Chloe Park")]
TOPICS = ["Eating more vegetables", "A ten minute walk", "A regular bedtime", "Knowing your blood pressure",
          "Reading food labels", "Stretching at your desk", "Screens before sleep", "Walking after meals",
          "Drinking enough water", "Climbing the stairs", "Napping well", "Salt and your heart",
          "Planning a week of meals", "A draft nobody sees"]
BLOGS = {}   # domain id -> posts


def blogs(domain):
    """The domain's posts, seeded on first use: one every nine days back from today; the last one
    is an unpublished draft."""
    with LOCK:
        if domain not in BLOGS:
            start = date.today() - timedelta(days=9 * len(TOPICS))
            posts = []
            for i, title in enumerate(TOPICS):
                cat, author = CATEGORIES[i % len(CATEGORIES)], AUTHORS[i % len(AUTHORS)]
                created = start + timedelta(days=9 * i)
                day = created.strftime("%d %b %Y")
                posts.append({"blog_id": str(i + 1), "cat_id": cat[0], "author_id": author[0], "status": "1",
                              "published_status": "0" if i == len(TOPICS) - 1 else "1", "title": title,
                              "short_description": "<p>%s: a few words to start.</p>" % title,
                              "long_description": "<h2>%s</h2><p>%s writes about %s.</p>"
                                                  % (title, author[1], cat[1].lower()),
                              "published_date": day, "creation_date": day, "updation_date": day,
                              "cat_name": cat[1], "author_name": author[1], "created": created})
            BLOGS[domain] = posts
        return BLOGS[domain]


@method("getblogs", auth=True)
def m_getblogs(req):
    sort = s(req.params.get("sort")) or "monthd"
    key = SORT_KEYS.get(sort[:-1], "created")
    domain = (req.user["domain_ids"] or ["1"])[0]
    rows = sorted((p for p in blogs(domain) if p["published_status"] == "1"),
                  key=lambda p: (p[key], p["created"]), reverse=sort.endswith("d"))
    page = max(as_int(req.params.get("page")), 1)
    shown = [dict((k, v) for k, v in p.items() if k != "created") for p in rows[(page - 1) * PAGE:page * PAGE]]
    return ok(blogData=shown, total=int(math.ceil(len(rows) / float(PAGE))))
