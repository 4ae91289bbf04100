"""Stand-in for the app's backend (stubs/, not the real one): the user's records.

Port 8006: collections (news 1, subjects 2, work 4), office records with their flow and reminders,
requests (asks), the card wallet and legal-person credit records (data.json "credit"). Port 8088:
feedback with images (multipart), by user or, with a phone number, anonymous.
"""
import hashlib
import hmac
import json

import accounts
import backend as b
from backend import DATA, Fail, api, link, ok, s

USER = 8006
UPDATE = 8088
COLLECTION_TYPES = (1, 2, 4)
DONE = ('办结', '转办办结', '不予受理', '退件', '作废办结')
CARDS = {c['code']: c for c in DATA['cards']}
CARD_GROUPS = list(dict.fromkeys(c['group'] for c in DATA['cards']))


# ---- collections ----

def collected(req, item):
    """A collection as the three collection beans read it: {id, data}. data.status is the row's
    tick in the lists' edit mode (1 ticked), so a collection is listed unticked."""
    path = item['url'].split('://', 1)[-1]
    path = path[path.find('/'):] if '/' in path else ''
    news = {'/h5/news/%d' % x['id']: x for x in DATA['news']}
    subjects = {'/h5/subject/%d' % x['id']: x for x in DATA['subjects']}
    if item['type'] == 1:
        x = news.get(path.split('?')[0])
        data = {'id': str(x['id']) if x else '', 'title': x['title'] if x else item['title'],
                'modifyAt': item['time'], 'commentNum': x['comments'] if x else 0, 'likeNum': x['likes'] if x else 0,
                'url': item['url'], 'status': 0, 'publishTime': x['time'] if x else '',
                'excerpter': x['excerpter'] if x else item['origin']}
    elif item['type'] == 2:
        x = subjects.get(path.split('?')[0])
        data = {'type': x['type'] if x else 1, 'url': item['url'], 'title': x['name'] if x else item['title'],
                'pageId': x['pageId'] if x else 0, 'specialId': x['id'] if x else None, 'status': 0}
    else:
        data = {'url': item['url'], 'title': item['title'], 'excerpter': item['origin'], 'status': 0}
    return {'id': item['id'], 'data': data}


@api(USER, 'POST', r'/app_api/favorites/insert')
def add_collection(req):
    account = b.user(req.query.get('token'))
    form = b.body(req)
    kind, url = b.num(form.get('type'), -1), s(form.get('url'))
    if kind not in COLLECTION_TYPES:
        raise Fail('收藏类型错误')
    if not url:
        raise Fail('收藏地址不能为空')
    if any(c['url'] == url for c in account['collections']):
        raise Fail('已收藏')
    item = {'id': b.new_id(), 'type': kind, 'url': url, 'title': s(form.get('title')),
            'origin': s(form.get('origin')), 'time': b.stamp()}
    account['collections'].append(item)
    return ok(item['id'])


def collection_list(req):
    account = b.user(req.query.get('token'))
    form = b.body(req)
    kind = b.num(form.get('type'), 0)
    if kind and kind not in COLLECTION_TYPES:
        raise Fail('收藏类型错误')
    if b.num(form.get('pageSize'), 0) <= 0:
        raise Fail('参数错误')
    found = [c for c in reversed(account['collections']) if not kind or c['type'] == kind]
    return ok({'total': len(found), 'data': [collected(req, c) for c in b.page(found, form.get('pageNo'), form.get('pageSize'))]})


@api(USER, 'POST', r'/app_api/collection/select')
def select_collection(req):
    return collection_list(req)


@api(USER, 'POST', r'/app_api/favorites/select')
def select_favorites(req):
    return collection_list(req)


def delete_collections(req, ids):
    account = b.user(req.query.get('token'))
    ids = [s(i) for i in ids if s(i)]
    if not ids or any(i not in [c['id'] for c in account['collections']] for i in ids):
        raise Fail('收藏不存在')
    account['collections'] = [c for c in account['collections'] if c['id'] not in ids]
    return ok(len(ids))


@api(USER, 'POST', r'/app_api/collection/delete')
def delete_collection(req):
    """{id}: one id, or several joined by commas (the app's lists send "a,b,")."""
    return delete_collections(req, s(b.body(req).get('id')).split(','))


@api(USER, 'POST', r'/app_api/favorites/delete')
def delete_favorites(req):
    form = b.body(req)
    ids = form.get('ids', form.get('id'))
    return delete_collections(req, ids if isinstance(ids, list) else s(ids).split(','))


# ---- office records and requests ----

def office_item(o):
    return {k: o[k] for k in ('projId', 'projectName', 'createTime', 'handleState')}


@api(USER, 'POST', r'/app_api/user/getApasList')
def office_list(req):
    """state 0 all, 1 in progress, 2 done; page 0 with pagesize 0: the whole list; a page past the
    end: resultCode 4."""
    account = b.user(req.query.get('token'))
    form = b.body(req)
    if s(form.get('userId')) and s(form.get('userId')) != account['uid']:
        raise Fail('用户信息不匹配')
    state = b.num(form.get('state'))
    if state not in (0, 1, 2):
        raise Fail('办件状态错误')
    found = [o for o in sorted(account['offices'], key=lambda o: o['createTime'], reverse=True)
             if (state == 0 or (o['handleState'] in DONE) == (state == 2))
             and s(form.get('busNumber')) in o['projId'] and s(form.get('key')) in o['projectName']]
    size, page_no = b.num(form.get('pagesize')), b.num(form.get('page'))
    shown = b.page(found, page_no, size) if size > 0 else found
    if page_no > 1 and not shown:
        raise Fail('没有更多数据了', b.NO_MORE)
    return ok([office_item(o) for o in shown])


def office_of(doid, account=None):
    for owner in ([account] if account else b.accounts.values()):
        for o in owner['offices']:
            if o['doid'] == s(doid):
                return owner, o
    raise Fail('办件不存在')


@api(USER, 'POST', r'/app_api/user/getApasInfoDetail')
def office_detail(req):
    owner, o = office_of(b.body(req).get('doid'))
    home = [a for a in owner['addresses'] if a['isDefault']]
    data = {k: o[k] for k in ('projId', 'projPwd', 'projectName', 'serviceName', 'deptName', 'handleState',
                              'createTime', 'acceptTime', 'promiseeTime', 'transactTime')}
    data.update(applyMan=owner['enterpriseName'] or owner['realName'], contactMan=owner['realName'],
                legalMan=owner['legalRepresentative'], phone=owner['mobile'],
                address=(home[0]['province'] + home[0]['city'] + home[0]['district'] + home[0]['details']) if home else '',
                flowBean={'nodesBean': {'nodesList': [
                    {'nodeName': n, 'state': st, 'stayTime': stay, 'startTime': start, 'endTime': end, 'opinion': op}
                    for n, st, stay, start, end, op in o['nodes']]}})
    return ok(data)


@api(USER, 'POST', r'/app_api/user/doSendSms')
def office_reminder(req):
    """Urges the department that holds the record (once a day, records in progress only). The app
    reads a refusal's text from data (OfficeReminderInfo), so a refusal carries it there too."""
    try:
        return remind(req)
    except Fail as f:
        f.data = f.detail
        raise


def remind(req):
    account = b.user(req.query.get('token'))
    _, o = office_of(b.body(req).get('doid'), account)
    if o['handleState'] in DONE:
        raise Fail('该办件已办结，无需催办')
    if o['reminded'] == b.today():
        raise Fail('今日已催办，请勿重复操作')
    o['reminded'] = b.today()
    b.add_message(account, DATA['systemApp']['appId'], '催办提醒',
                  '您已对办件“%s”（%s）进行催办，%s将尽快处理。' % (o['projectName'], o['projId'], o['deptName']))
    return {'success': True, 'errorDetail': '', 'resultCode': 0, 'data': '已向%s发送催办短信' % o['deptName']}


@api(USER, 'POST', r'/app_api/user/getMyAskList')
def ask_list(req):
    """The user's requests of one type (1 complaints, 2 advice, 3 consultations), newest first,
    those whose title or content holds key and that were made from startTime to endTime."""
    account = b.user(req.query.get('token'))
    form = b.body(req)
    if s(form.get('userId')) and s(form.get('userId')) != account['uid']:
        raise Fail('用户信息不匹配')
    kind = b.num(form.get('type'))
    if kind not in (1, 2, 3):
        raise Fail('诉求类型错误')
    key, start, end = s(form.get('key')), s(form.get('startTime'))[:10], s(form.get('endTime'))[:10]
    found = sorted((a for a in account['asks'] if a['type'] == kind and (key in a['title'] or key in a['content'])
                    and (not start or a['submitTime'][:10] >= start) and (not end or a['submitTime'][:10] <= end)),
                   key=lambda a: a['submitTime'], reverse=True)
    return ok({'total': len(found), 'ask': b.page(found, form.get('page'), form.get('pagesize') or 10)})


# ---- feedback ----

@api(UPDATE, 'POST', r'/app_api/feedback/addFeedback')
def add_feedback(req):
    """A user's feedback (token), or a visitor's with a phone number; up to 3 images."""
    account = b.user(req.query['token']) if s(req.query.get('token')) else None
    form, images = {}, []
    for name, filename, content_type, content in b.parts(req):
        if filename is not None or name == 'image':
            images.append(content)
        else:
            form[name] = content.decode('utf-8', 'replace').strip()
    content = form.get('content', '')
    if not content:
        raise Fail('请输入反馈内容')
    if len(content) > 500:
        raise Fail('反馈内容不能超过500字')
    if len(images) > 3:
        raise Fail('最多上传3张图片')
    if account is None and not b.MOBILE.fullmatch(form.get('phone', '')):
        raise Fail('请输入正确的联系电话')
    kept = [b.keep_image('', content) for content in images]
    entry = {'content': content, 'images': kept, 'createTime': int(b.now() * 1000), 'response': '',
             'type': form.get('type', ''), 'city': form.get('city', ''),
             'phone': form.get('phone') or (account['mobile'] if account else '')}
    if account is not None:
        account['feedback'].append(entry)
    return ok()


@api(UPDATE, 'GET', r'/app_api/feedback/getFeedback')
def feedback_list(req):
    q = req.query
    account = b.user(q.get('token'))
    if s(q.get('userId')) != account['uid']:
        raise Fail('用户信息不匹配')
    found = sorted(account['feedback'], key=lambda f: f['createTime'], reverse=True)
    shown = b.page(found, q.get('pageNum'), q.get('pageSize') or 10)
    return {'success': True, 'errorDetail': '', 'resultCode': '0', 'data': {'total': len(found), 'feedbackDoList': [
        {'content': f['content'], 'image': ';'.join(link(req, i) for i in f['images']),
         'createTime': f['createTime'], 'response': f['response']} for f in shown]}}


@b.route(b.BACKEND_PORTS, 'POST', r'/test/feedback/reply')
def test_feedback_reply(req):
    """The department answers the newest unanswered feedback of the account of mobile: {mobile,
    kind?, response}."""
    form = req.json()
    account = b.find_account(form.get('kind', 'personal'), mobile=s(form.get('mobile')))
    waiting = [f for f in (account['feedback'] if account else []) if not f['response']]
    if not waiting:
        return b.Reply(json.dumps({'success': False, 'errorDetail': '没有待回复的反馈'}, ensure_ascii=False), 404)
    newest = max(waiting, key=lambda f: f['createTime'])
    newest['response'] = s(form.get('response'))
    return {'success': True, 'data': newest['content']}


# ---- cards ----

def card_item(req, card, account):
    return {'type': 1, 'icon': link(req, card['icon']), 'groupName': card['group'], 'cardName': card['name'],
            'cardCode': card['code'], 'entUrl': link(req, '/h5/card/%s' % card['code']),
            # the app reads userOwn 0 as "already added" (CardListViewBinder)
            'userOwn': 0 if account and card['code'] in account['cards'] else 1}


@api(USER, 'POST', r'/app_api/card/getUserCardList')
def user_cards(req):
    account = b.user(b.body(req).get('token'))
    return ok([{'bigIcon': link(req, CARDS[c]['bigIcon']), 'cardUrl': link(req, '/h5/card/%s' % c),
                'cardCode': c, 'cardName': CARDS[c]['name']} for c in account['cards']])


@api(USER, 'GET', r'/app_api/card/getCardList')
def card_list(req):
    q = req.query
    account = b.user(q.get('token'))
    return ok({'cardBagVOList': [card_item(req, c, account) for c in b.page(DATA['cards'], q.get('pageNo'), q.get('pageSize'))]})


@api(USER, 'GET', r'/app_api/card/getCardGroupList')
def card_group(req):
    q = req.query
    account = b.user(q.get('token'))
    group = b.num(q.get('groupId'), 0)
    if not 1 <= group <= len(CARD_GROUPS):
        raise Fail('卡包分组不存在')
    found = [c for c in DATA['cards'] if c['group'] == CARD_GROUPS[group - 1]]
    return ok({'groupName': CARD_GROUPS[group - 1],
               'cardBagVOList': [card_item(req, c, account) for c in b.page(found, q.get('pageNo'), q.get('pageSize'))]})


def card_of(form):
    card = CARDS.get(s(form.get('cardCode')))
    if card is None:
        raise Fail('卡证不存在')
    return card


@api(USER, 'POST', r'/app_api/card/bindCard')
def bind_card(req):
    form = b.body(req)
    account = b.user(form.get('token'), 'personal')
    card = card_of(form)
    if card['code'] in account['cards']:
        raise Fail('已领取该卡证')
    if int(account['authlevel']) < card['minLevel']:
        raise Fail('请先完成实名认证' if card['minLevel'] == 2 else '请先完成高级实名认证')
    account['cards'].append(card['code'])
    return ok()


@api(USER, 'POST', r'/app_api/card/getCardStatus')
def card_status(req):
    form = b.body(req)
    account = b.user(form.get('token'))
    return ok({'status': 1 if card_of(form)['code'] in account['cards'] else 0})


@api(USER, 'POST', r'/app_api/card/getQrCode')
def card_qr(req):
    """A code to show the card by, valid 60 s."""
    form = b.body(req)
    account = b.user(form.get('token'))
    card = card_of(form)
    if card['code'] not in account['cards']:
        raise Fail('尚未领取该卡证')
    expires = int(b.now()) + 60
    text = '%s:%s:%d' % (card['code'], account['uid'], expires)
    return ok({'qrCode': text + ':' + hmac.new(accounts._secret, text.encode(), hashlib.sha256).hexdigest()[:16],
               'expireTime': b.stamp(expires)})


@api(USER, 'POST', r'/app_api/card/getUserLicense')
def licenses(req):
    account = b.user(b.body(req).get('token'))
    return ok([{'cardCode': c, 'cardName': CARDS[c]['name']} for c in account['cards'] if CARDS[c]['group'] == '证件'])


# ---- legal-person credit ----

def company(form):
    found = [c for c in DATA['credit'] if s(form.get('id')) == c['id']]
    if not found:
        raise Fail('企业信息不存在')
    return found[0]


@api(USER, 'POST', r'/app_api/user/getLegalCreditInfo')
def credit_info(req):
    form = b.body(req)
    given = {k: s(form.get(k)) for k in ('qymc', 'tyshxydm', 'gsdjm', 'swdjh', 'zzjgdm') if s(form.get(k))}
    if not given:
        raise Fail('请输入查询条件')
    found = [c for c in DATA['credit'] if all(c[k].upper() == v.upper() for k, v in given.items())]
    if not found:
        raise Fail('未查询到该企业信用信息')
    return ok({'id': found[0]['id'], 'qymc': found[0]['qymc'], 'hongmdsl': len(found[0]['red']),
               'heimdsl': len(found[0]['black'])})


@api(USER, 'POST', r'/app_api/user/getLegalCreditBase')
def credit_base(req):
    return ok({'items': [{'label': k, 'value': v} for k, v in company(b.body(req))['base']]})


def credit_section(key, title):
    @api(USER, 'POST', r'/app_api/user/getLegalCredit' + key.capitalize())
    def section(req):
        entries = company(b.body(req))[key]
        return ok({'units': [{'name': title, 'tables': [
            {'name': e['name'], 'rows': [[{'label': k, 'value': v} for k, v in row] for row in e['rows']]} for e in entries]}]
            if entries else []})
    return section


for _key, _title in (('red', '红名单'), ('black', '黑名单'), ('other', '其他信息'), ('xkrz', '行政许可'), ('djzc', '登记注册')):
    credit_section(_key, _title)
