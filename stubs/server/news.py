"""Stand-in for the app's backend (stubs/, not the real one): news and messages, on port 8003.

News categories, pages of articles by category and city, the news banner (from data.json, with the
page views that opening an article adds); the user's messages, grouped by the app that sent them,
with their read state, unread counts, the notices they raise on the app's service, and the
messages that app events (sendMessage) produce.
"""

import backend as b
from backend import DATA, Fail, api, link, ok, s

NEWS = 8003

views = {x['id']: x['pv'] for x in DATA['news']}
CATEGORIES = {c['id']: c for c in DATA['newsCategories']}


def shown_views(count):
    return '%.1f万' % (count / 10000.0) if count >= 10000 else str(count)


def article(req, x):
    return {'id': x['id'], 'title': x['title'], 'url': link(req, '/h5/news/%d' % x['id']),
            'pic1': link(req, '/img/static/news_%d.png' % x['id']), 'excerpter': x['excerpter'],
            'publishTime': x['time'], 'isHot': x['hot'], 'showPv': shown_views(views[x['id']]),
            'sumPv': views[x['id']], 'likeNum': x['likes'], 'commentNum': x['comments'],
            'categoryName': CATEGORIES[x['cat']]['name']}


def city_code(code):
    import home
    return home.city_code(code)


def categories(city):
    local = city != DATA['province']['code']
    return [c for c in DATA['newsCategories'] if local or not c.get('local')]


def articles(req, category, city):
    found = [x for x in DATA['news'] if x['cat'] == category and b.in_city(x, city)]
    return [article(req, x) for x in sorted(found, key=lambda x: x['time'], reverse=True)]


@api(NEWS, 'GET', r'/app_api/news/getNewsCategory')
def news_categories(req):
    city = city_code(req.query.get('cityCode'))
    listed = categories(city)
    return ok({'categoryList': [{'id': c['id'], 'name': c['name']} for c in listed],
               'newsInfoList': b.page(articles(req, listed[0]['id'], city), 1, 10)})


@api(NEWS, 'GET', r'/app_api/news/getNewsList')
def news_list(req):
    q = req.query
    city = city_code(q.get('cityCode'))
    if s(q.get('categoryId')) not in [c['id'] for c in categories(city)]:
        raise Fail('栏目不存在')
    if b.num(q.get('pageSize'), 0) <= 0:
        raise Fail('参数错误')
    return ok(b.page(articles(req, s(q.get('categoryId')), city), q.get('pageNo'), q.get('pageSize')))


@api(NEWS, 'GET', r'/app_api/news/getNewsBanner')
def news_banner(req):
    city = city_code(req.query.get('cityCode'))
    found = sorted((x for x in DATA['news'] if x.get('banner') and b.in_city(x, city)),
                   key=lambda x: x['time'], reverse=True)[:5]
    return ok([article(req, x) for x in found])


# ---- messages ----

def message_item(req, m, unread=None):
    name, icon = b.app_of(m['appId'])
    item = {'messageType': m['messageType'], 'appId': m['appId'], 'appName': name,
            'appNameBack': m.get('appNameBack', name), 'appIcon': link(req, icon), 'title': m['title'],
            'text': m['text'], 'textState': m['textState'], 'createAt': m['createAt'],
            'createTime': m['createAt'],  # shown as it is on the message cards' headers
            'contentUrl': link(req, m.get('contentUrl', '')), 'imgUrl': link(req, m.get('imgUrl', '')),
            'actionName1': m.get('actionName1', ''), 'actionUrl1': link(req, m.get('actionUrl1', '')),
            'actionName2': m.get('actionName2', ''), 'actionUrl2': link(req, m.get('actionUrl2', '')),
            'isRead': m['isRead'], 'unReadNum': 0 if unread is None else unread,
            'paymentMoney': m.get('paymentMoney', ''), 'paymentType': m.get('paymentType', 0),
            'currentProcess': m.get('currentProcess', 0), 'processList': m.get('processList', [])}
    return item


def newest_first(messages):
    return sorted(messages, key=lambda m: (m['createAt'], int(m['id'])), reverse=True)


def page_of(form):
    if b.num(form.get('pageSize'), 0) <= 0:
        raise Fail('参数错误')
    return form.get('page'), form.get('pageSize')


@api(NEWS, 'POST', r'/app_api/message/getAllMessage')
def all_messages(req):
    """One row per app: its newest message and how many of its messages are unread."""
    account = b.user(req.query.get('token'))
    page_no, size = page_of(b.body(req))
    rows, seen = [], set()
    for m in newest_first(account['messages']):
        if m['appId'] not in seen:
            seen.add(m['appId'])
            unread = sum(1 for x in account['messages'] if x['appId'] == m['appId'] and not x['isRead'])
            rows.append(message_item(req, m, unread))
    return ok({'total': len(rows), 'data': b.page(rows, page_no, size)})


@api(NEWS, 'POST', r'/app_api/message/getAppMessage')
def app_messages(req):
    account = b.user(req.query.get('token'))
    form = b.body(req)
    page_no, size = page_of(form)
    app_id = s(form.get('appId'))
    b.app_of(app_id)
    found = newest_first(m for m in account['messages'] if m['appId'] == app_id)
    unread = sum(1 for m in found if not m['isRead'])
    return ok({'total': len(found), 'data': [message_item(req, m, unread) for m in b.page(found, page_no, size)]})


@api(NEWS, 'POST', r'/app_api/message/readMessage')
def read_messages(req):
    account = b.user(req.query.get('token'))
    app_id = s(b.body(req).get('appId'))
    b.app_of(app_id)
    read = 0
    for m in account['messages']:
        if m['appId'] == app_id and not m['isRead']:
            m['isRead'] = 1
            read += 1
    return ok(read)


@api(NEWS, 'GET', r'/app_api/message/getUnreadNum')
def unread_count(req):
    account = b.user(req.query.get('token'))
    return ok(sum(1 for m in account['messages'] if not m['isRead']))


@api(NEWS, 'POST', r'/app_api/message/sendMessage')
def event_message(req):
    """The app reports an event of the user's (completeRegister, modifyPassword, ...); the system
    sends the user its message."""
    form = b.body(req)
    account = b.user(form.get('token'))
    event = DATA['messageEvents'].get(s(form.get('event')))
    if event is None:
        raise Fail('消息事件不存在')
    message = b.add_message(account, DATA['systemApp']['appId'], event['title'], event['text'])
    return ok(message['id'])


@api(NEWS, 'POST', r'/app_api/message/updateAppClick')
def app_click(req):
    """The user opened an app from its notice: the notice is gone."""
    account = b.user(req.query.get('token'))
    app_id = s(b.body(req).get('appId'))
    b.app_of(app_id)
    account['notices'].discard(app_id)
    return ok()
