"""Stand-in for the app's backend (stubs/, not the real one): home page and tabs.

Ports 8002 (services by city and category, service apps, app look-ups, subscriptions, subjects,
tags, notice status) and 8088 (banners, splash, skin, version check, points, city tree, citizen
phone book). Answers come from data.json and from the state: the user's subscriptions, the tags
each user has dismissed, the notices of the apps that sent the user messages, how often each
service was opened (the hot list), subject page views, points earned.
"""
import html
from datetime import datetime

import backend as b
from backend import DATA, SERVICES, Fail, api, link, ok, s

HOME = 8002
UPDATE = 8088

heat = {int(k): v for k, v in DATA['heat'].items()}
subject_views = {x['id']: x['pv'] for x in DATA['subjects']}
shares = {}


def city_code(code):
    """The city (or province) a request names; an unknown code is refused."""
    code = s(code) or DATA['province']['code']
    city = b.city_of(code)
    if city not in b.CITY_NAMES:
        raise Fail('城市编码不存在')
    return city


def offered(service, city):
    return b.in_city(service, city)


def service_item(req, service, account):
    """A service as the ServiceInfo, ExhibitionInfo and subscription beans read it."""
    dismissed = account is not None and ('service', service['id']) in account['dismissed']
    tag = service.get('tag') and not dismissed
    notice = account is not None and str(service['appID']) in account['notices']
    return {
        'id': service['id'], 'appID': service['appID'], 'serviceId': service['id'],
        'serviceName': service['name'], 'serviceImg': link(req, '/img/static/service_%d.png' % service['id']),
        'url': b.service_url(req, service), 'level': service['level'],
        'type': service['type'], 'status': service['status'], 'intro': service['intro'],
        'tagImg': link(req, DATA['tags'][service['tag']]) if tag else '',
        'tagVersion': '1', 'isFlash': service['isFlash'],
        'isNotice': 1 if notice else 0, 'noticeImg': link(req, DATA['noticeImg']) if notice else '',
    }


def exhibitions(req, city, category, account):
    groups = DATA['exhibitions'].get(s(category))
    if groups is None:
        raise Fail('展区分类不存在')
    result = []
    for i, group in enumerate(groups):
        items = [service_item(req, SERVICES[n], account) for n in group['services'] if offered(SERVICES[n], city)]
        if not items:
            continue
        notice = any(x['isNotice'] for x in items)
        result.append({'exhibitionName': group['name'], 'layoutType': group['layoutType'],
                       'exhibitionImg': link(req, '/img/static/exhibition_%s_%d.png' % (category, i)),
                       'color': group.get('color', '#1e91fc'), 'exhibitionService': items,
                       'isNotice': 1 if notice else 0,
                       'noticeImg': link(req, DATA['noticeImg']) if notice else ''})
    return result


@api(HOME, 'GET', r'/app_api/exhibition/getAllService')
def all_service(req):
    q = req.query
    return ok(exhibitions(req, city_code(q.get('cityCode')), q.get('exhibitionCategoryCode'), b.maybe_user(q.get('token'))))


@api(HOME, 'GET', r'/app_api/exhibition/getHotService')
def hot_service(req):
    """REDIAN: the most opened services of the city; another category: its services in a row."""
    q = req.query
    city, category, account = city_code(q.get('cityCode')), s(q.get('exhibitionCategoryCode')), b.maybe_user(q.get('token'))
    if category == 'REDIAN':
        ranked = sorted((x for x in DATA['services'] if offered(x, city) and x['status'] != 4),
                        key=lambda x: (-heat.get(x['id'], 0), x['id']))[:DATA['hotSize']]
        return ok([service_item(req, x, account) for x in ranked])
    seen, items = set(), []
    for group in exhibitions(req, city, category, account):
        for item in group['exhibitionService']:
            if item['serviceId'] not in seen:
                seen.add(item['serviceId'])
                items.append(item)
    return ok(items)


@api(HOME, 'GET', r'/app_api/exhibition/getServiceApp')
def service_app(req):
    code = s(req.query.get('exhibitionCode'))
    if code not in DATA['exhibitions']:
        raise Fail('展区分类不存在')
    return ok([{'serviceCategoryDataBo': {'name': group['name']},
                'serviceInfoDos': [{'serviceId': x['id'], 'serviceName': x['name'],
                                    'img': link(req, '/img/static/service_%d.png' % x['id']),
                                    'url': b.service_url(req, x), 'level': x['level'],
                                    'type': x['type'], 'status': x['status']}
                                   for x in (SERVICES[i] for i in group['services']) if x['cities'] == '*']}
               for group in DATA['exhibitions'][code]])


def app_info(req, service):
    return {'serviceId': service['id'], 'serviceName': service['name'], 'name': service['name'],
            'url': b.service_url(req, service), 'level': service['level'],
            'type': service['type'], 'status': service['status']}


@api(HOME, 'GET', r'/app_api/exhibition/getAppInfo')
def get_app_info(req):
    q = req.query
    city = city_code(q.get('cityCode'))
    found = [x for x in DATA['services'] if str(x['appID']) == s(q.get('appId'))]
    if not found:
        raise Fail('应用不存在')
    if s(q.get('type')) and s(q.get('type')) != '2':
        raise Fail('应用类型不支持')
    here = [app_info(req, x) for x in found if offered(x, city)]
    if not here:
        raise Fail('该应用在当前城市暂未开通')
    return ok(here)


@api(HOME, 'POST', r'/app_api/exhibition/getAppInfoByUrl')
def app_by_url(req):
    url = s(b.body(req).get('url'))
    if not url:
        raise Fail('参数错误')
    path = url.split('://', 1)[-1]
    path = path[path.find('/'):] if '/' in path else ''
    found = [app_info(req, x) for x in DATA['services']
             if path.split('?')[0].rstrip('/') == '/h5/service/%d' % x['id']]
    if not found:
        raise Fail('应用不存在')
    return ok(found)


@api(HOME, 'GET', r'/app_api/exhibition/checkNoticeStatus')
def notice_status(req):
    q = req.query
    account = b.maybe_user(q.get('token'))
    groups = exhibitions(req, city_code(q.get('cityCode')), q.get('exhibitionCategoryCode'), account)
    return ok({'status': 1 if any(g['isNotice'] for g in groups) else 0})


# ---- subscriptions ("my apps") ----

def subscriptions(account):
    if account['subscriptions'] is None:
        account['subscriptions'] = [{'id': i, 'img': ''} for i in DATA['subscribe']['default']]
    return account['subscriptions']


def subscribed(req, account, city):
    chosen = subscriptions(account) if account else [{'id': i, 'img': ''} for i in DATA['subscribe']['default']]
    result = []
    for entry in chosen:
        service = SERVICES[entry['id']]
        if offered(service, city):
            item = service_item(req, service, account)
            if entry['img']:
                item['serviceImg'] = entry['img']
            result.append({k: item[k] for k in ('serviceId', 'serviceName', 'serviceImg', 'url', 'level', 'type', 'status')})
    return result


def service_id(value):
    i = b.num(value, -1)
    if i not in SERVICES:
        raise Fail('服务不存在')
    return i


def subscription_of(q):
    """The service a subscription call names and the caller's subscriptions."""
    account = b.user(q.get('token'))
    return service_id(q.get('serviceId')), subscriptions(account)


@api(HOME, 'GET', r'/app_api/subscribe/getSubscribeService')
def get_subscribed(req):
    q = req.query
    return ok(subscribed(req, b.maybe_user(q.get('token')), city_code(q.get('cityCode'))))


@api(HOME, 'GET', r'/app_api/subscribe/getSubscribeServiceWithMore')
def get_subscribed_more(req):
    q = req.query
    more = DATA['subscribe']['more']
    return ok({'exhibitionInfoDo': {'name': more['name'], 'moreImg': link(req, more['moreImg'])},
               'data': subscribed(req, b.maybe_user(q.get('token')), city_code(q.get('cityCode')))})


@api(HOME, 'POST', r'/app_api/subscribe/addSubscribeService')
def add_subscription(req):
    i, chosen = subscription_of(req.query)
    if any(e['id'] == i for e in chosen):
        raise Fail('已订阅该服务')
    if len(chosen) >= DATA['subscribe']['max']:
        raise Fail('最多订阅%d个服务' % DATA['subscribe']['max'])
    chosen.append({'id': i, 'img': s(req.query.get('imgUrl'))})
    return ok(len(chosen))


@api(HOME, 'POST', r'/app_api/subscribe/deleteSubscribeService')
def delete_subscription(req):
    i, chosen = subscription_of(req.query)
    if not any(e['id'] == i for e in chosen):
        raise Fail('未订阅该服务')
    chosen[:] = [e for e in chosen if e['id'] != i]
    return ok(len(chosen))


@api(HOME, 'POST', r'/app_api/subscribe/sortSubscribeService')
def sort_subscriptions(req):
    q = req.query
    account = b.user(q.get('token'))
    ids = [service_id(x) for x in s(q.get('serviceIdList')).split(',') if x.strip()]
    chosen = subscriptions(account)
    if sorted(ids) != sorted(e['id'] for e in chosen):
        raise Fail('排序列表与已订阅服务不一致')
    by_id = {e['id']: e for e in chosen}
    chosen[:] = [by_id[i] for i in ids]
    return ok(len(chosen))


@api(HOME, 'POST', r'/app_api/subscribe/advanceSortSubscribeService')
def replace_subscriptions(req):
    """The subscriptions as the editor left them: ids and images in order (none: an empty list)."""
    account = b.user(req.query.get('token'))
    form = b.body(req)
    ids = [x for x in s(form.get('serviceId')).split(',') if x.strip()]
    imgs = s(form.get('imgUrl')).split(',') if ids else []
    if len(imgs) != len(ids):
        raise Fail('参数错误')
    ids = [service_id(x) for x in ids]
    if len(set(ids)) != len(ids):
        raise Fail('订阅服务重复')
    if len(ids) > DATA['subscribe']['max']:
        raise Fail('最多订阅%d个服务' % DATA['subscribe']['max'])
    account['subscriptions'] = [{'id': i, 'img': img.strip()} for i, img in zip(ids, imgs)]
    return ok(len(ids))


# ---- subjects and tags ----

def subject_item(req, subject, account):
    dismissed = account is not None and ('subject', subject['id']) in account['dismissed']
    tag = subject.get('tag') and not dismissed
    return {'id': subject['id'], 'name': subject['name'],
            'img': link(req, '/img/static/subject_%d.png' % subject['id']),
            'url': link(req, '/h5/subject/%d' % subject['id']), 'type': subject['type'],
            'pageId': subject['pageId'], 'tagImg': link(req, DATA['tags'][subject['tag']]) if tag else '',
            'tagVersion': subject['tagVersion'], 'isFlash': subject['isFlash'],
            'isShowPageView': subject['showPV'], 'totalPageView': subject_views[subject['id']]}


@api(HOME, 'GET', r'/app_api/special/getSpecial')
def subjects(req):
    q = req.query
    city, account = city_code(q.get('cityCode')), b.maybe_user(q.get('token'))
    return ok([subject_item(req, x, account) for x in DATA['subjects'] if b.in_city(x, city)])


@api(HOME, 'POST', r'/app_api/special/addPageView')
def subject_view(req):
    i = b.num(req.query.get('specialId'), -1)
    if i not in subject_views:
        raise Fail('专题不存在')
    subject_views[i] += 1
    return ok(subject_views[i])


@api(HOME, 'GET', r'/app_api/tag/getSpecialTagStatus')
def subject_tag_status(req):
    q = req.query
    account = b.user(q.get('token'))
    city = city_code(q.get('cityCode'))
    shown = [x for x in DATA['subjects'] if b.in_city(x, city)
             and subject_item(req, x, account)['tagImg'] and x['isFlash'] == 1]
    return ok({'status': 1 if shown else 0})


@api(HOME, 'POST', r'/app_api/tag/refreshTag')
def refresh_tag(req):
    """The user has seen the tag of a service (type 1) or a subject (type 2)."""
    q = req.query
    account = b.user(q.get('token'))
    kind = {1: 'service', 2: 'subject'}.get(b.num(q.get('type'), 0))
    if kind is None:
        raise Fail('标签类型错误')
    i = b.num(q.get('id'), -1)
    items = SERVICES if kind == 'service' else {x['id']: x for x in DATA['subjects']}
    if i not in items:
        raise Fail('服务不存在' if kind == 'service' else '专题不存在')
    account['dismissed'].add((kind, i))
    return ok()


# ---- banners, splash, skin, version ----

def current(entries):
    """The entries of data.json whose "from"-"to" period (MM-DD or YYYY-MM-DD) holds today."""
    day = b.today()
    return [e for e in entries if e['from'] <= (day if len(e['from']) > 5 else day[5:]) <= e['to']]


@api(UPDATE, 'GET', r'/app_api/banner/getBanner')
def banners(req):
    city = city_code(req.query.get('cityCode'))
    return ok([{'contentTitle': x['title'], 'imgUrl': link(req, x['img']), 'url': link(req, x['url'])}
               for x in current(DATA['banners']) if b.in_city(x, city)])


@api(UPDATE, 'GET', r'/app_api/splash/getSplash')
def splash(req):
    found = current(DATA['splash'])
    if not found:
        raise Fail('暂无启动图')
    return ok({'img': link(req, found[0]['img'])})


@api(UPDATE, 'GET', r'/app_api/skin/getDynamicSkin')
def skin(req):
    found = current(DATA['skins'])
    items = found[0]['items'] if found else []
    return ok([dict(x, value=link(req, x['value']) if x['type'] == 1 else x['value']) for x in items])


def version_tuple(version):
    parts = s(version).split('.')
    if not parts or not all(p.isdigit() for p in parts):
        raise Fail('版本号格式错误')
    return tuple(int(p) for p in parts)


@api(UPDATE, 'GET', r'/app_api/version/checkVersion')
def check_version(req):
    q = req.query
    latest = [v for v in DATA['versions'] if str(v['type']) == s(q.get('type'))]
    if not latest:
        raise Fail('不支持的客户端类型')
    latest = latest[0]
    installed = version_tuple(q.get('version'))
    if installed >= version_tuple(latest['version']):
        raise Fail('当前已是最新版本')
    return ok({'version': latest['version'], 'downloadUrl': link(req, latest['downloadUrl']),
               'description': latest['description'],
               'mustUpdate': '1' if installed < version_tuple(latest['minVersion']) else '0'})


# ---- points ----

@api(UPDATE, 'POST', r'/app_api/point/addEntrySign')
def entry_sign(req):
    return b.award(b.user(req.query.get('token')), 'entrySign')


@api(UPDATE, 'POST', r'/app_api/point/addPointApp')
def point_task(req):
    q = req.query
    task = s(q.get('taskCode'))
    if task in ('entrySign', 'shareExhibition', 'shareNewsInformation'):
        raise Fail('积分任务不存在')
    return b.award(b.user(q.get('token')), task)


@api(UPDATE, 'POST', r'/app_api/point/addPointForReadAndShare')
def point_share(req):
    q = req.query
    account = b.user(q.get('token'))
    if s(q.get('pointId')) not in ('shareExhibition', 'shareNewsInformation'):
        raise Fail('积分任务不存在')
    if not s(q.get('pageUrl')):
        raise Fail('参数错误')
    return b.award(account, s(q.get('pointId')), s(q.get('pageUrl')))


@api(UPDATE, 'POST', r'/app_api/point/shareRecord')
def share_record(req):
    account = b.user(b.body(req).get('token'))
    shares[account['uid']] = shares.get(account['uid'], 0) + 1
    return ok(shares[account['uid']])


# ---- city tree and citizen phone book ----

@api(UPDATE, 'GET', r'/app_api/city/getLocation')
def city_tree(req):
    code = s(req.query.get('cityId'))
    whole = code in ('', '000000', '410000', DATA['province']['code'])
    if not whole and b.city_of(code) not in b.CITY_NAMES:
        raise Fail('地区编码不存在')
    cities = [c for c in DATA['cities'] if whole or c['code'] == b.city_of(code)]
    return ok({'children': [{'code': '410000', 'text': DATA['province']['name'], 'children': [
        {'code': c['code'], 'text': c['name'], 'children': [{'code': a, 'text': n} for a, n in c['areas']]}
        for c in cities]}]})


def phone_book(city):
    province = DATA['province']['code']
    groups = DATA['phoneBook'].get(city, []) + (DATA['phoneBook'][province] if city != province else [])
    return [{'organization': g['organization'], 'list': [{'department': d, 'telephone': t} for d, t in g['list']]}
            for g in groups]


@api(UPDATE, 'GET', r'/app_api/citizenTel/getCitizenTel')
def citizen_tel(req):
    return ok(phone_book(city_code(req.query.get('cityCode'))))


@api(UPDATE, 'GET', r'/app_api/citizenTel/searchCitizenTel')
def search_citizen_tel(req):
    q = req.query
    word = s(q.get('keyword'))
    if not word:
        raise Fail('请输入搜索内容')
    return ok([dict(entry, organization=group['organization'])
               for group in phone_book(city_code(q.get('cityCode'))) for entry in group['list']
               if word in entry['department'] or word in entry['telephone'] or word in group['organization']])


# ---- the pages and files the addresses above lead to ----

@b.route(b.BACKEND_PORTS, 'GET', r'/h5/(service|subject|banner|news|guide|card)/(\w+)')
def page(req, kind, number):
    """A plain page for a service, subject, banner, news article, guide or card; opening a service
    counts towards the hot list, opening an article towards its page views."""
    i = int(number) if number.isdigit() else number
    titles = {'service': {x['id']: x['name'] for x in DATA['services']},
              'subject': {x['id']: x['name'] for x in DATA['subjects']},
              'banner': {n + 1: x['title'] for n, x in enumerate(DATA['banners'])},
              'news': {x['id']: x['title'] for x in DATA['news']},
              'guide': {x['id']: x['title'] for x in DATA['guides']},
              'card': {x['code']: x['name'] for x in DATA['cards']}}[kind]
    if i not in titles:
        return b.Reply('<h1>404</h1>', 404, 'text/html; charset=utf-8')
    if kind == 'service':
        heat[i] = heat.get(i, 0) + 1
    if kind == 'news':
        import news
        news.views[i] = news.views.get(i, 0) + 1
    text = '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1>' \
           '<p>%s</p></body></html>' % ((html.escape(titles[i]),) * 2 + (datetime.now().strftime('%Y-%m-%d'),))
    return b.Reply(text, 200, 'text/html; charset=utf-8')


@b.route(UPDATE, 'GET', r'/download/app-([\d.]+)\.apk')
def download(req, version):
    if not any(v['version'] == version for v in DATA['versions']):
        return b.Reply('', 404, 'text/plain')
    content = ('stand-in package of version %s\n' % version).encode() * 64
    return b.Reply(content, 200, 'application/vnd.android.package-archive')
