"""Stand-in for the app's backend (stubs/, not the real one): the state and rules its modules share.

The app's backend can't be had here. The modules home.py, news.py, search.py, weather.py,
accounts.py, profile.py and records.py serve the paths of the app's Retrofit interfaces on the
ports RetrofitUtil uses; this one holds what they share: the data file (data.json), the accounts,
their sessions and the codes sent by SMS or e-mail, and the reply envelope the beans read
({success, errorDetail, resultCode, data}).

Tokens: a call that needs one and gets none is answered {success: false, errorDetail: "请先登录"};
a token the server no longer accepts (ended by log out, by a password reset, by a log in from
another device, or unknown) is answered HTTP 401, which the app's TokenInterceptor turns into the
log-in screen. Calls where the token is optional treat a missing or unaccepted one as anonymous.

Images: /img/static/NAME.png is drawn here (one plain colour from the name); uploads are kept and
served under /img/. Paths in data.json that start with "/" are served by this stand-in and are
answered as full addresses on the host and port the request came to.

Read-back routes for tests (every backend port): see README ("Stand-ins in stubs/").
"""
import hashlib
import json
import os
import random
import re
import secrets
import struct
import time
import zlib
from datetime import datetime

from main import BACKEND_PORTS, Reply, route

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as _f:
    DATA = json.load(_f)

TOKEN_LIFE = 7 * 24 * 3600
REFRESH_LIFE = 30 * 24 * 3600
CODE_LIFE = 300
CODE_INTERVAL = 60

# resultCodes besides 0 (success) and 1 (refused)
NEED_LOGIN = 3
NO_MORE = 4
NOT_BOUND = 40
REFRESH_INVALID = 100
TOKEN_INVALID = 401

SERVICES = {s['id']: s for s in DATA['services']}
CITY_NAMES = {c['code']: c['name'] for c in DATA['cities']}
CITY_NAMES[DATA['province']['code']] = DATA['province']['name']

accounts = {}   # uid -> account
sessions = {}   # token -> {uid, refresh, device, expires, ended}
refreshes = {}  # refresh token -> {uid, token, expires, ended}
codes = []      # issued codes: {target, purpose, code, issued, used}
images = {}     # name -> (content type, bytes)
devices = {}    # device id -> push id, of the devices registered with no user
_next = {'uid': 10000, 'id': 1000}


class Fail(Exception):
    """An error reply: errorDetail, resultCode, HTTP status, data."""

    def __init__(self, detail, code=1, status=200, data=None):
        super().__init__(detail)
        self.detail, self.code, self.status, self.data = detail, code, status, data


def ok(data=None, **extra):
    reply = {'success': True, 'errorDetail': '', 'resultCode': 0, 'data': data}
    reply.update(extra)
    return reply


def api(ports, method, path):
    """Registers handler(req) for path; a Fail it raises becomes the error reply."""
    def register(fn):
        @route(ports, method, path)
        def handle(req):
            try:
                return fn(req)
            except Fail as f:
                body = {'success': False, 'errorDetail': f.detail, 'resultCode': f.code, 'data': f.data}
                return Reply(json.dumps(body, ensure_ascii=False), f.status)
        return fn
    return register


def both(ports, path, fn, first=None):
    """Registers fn(req, kind) for path (kind first) and for path + "Legal" (kind "legal")."""
    for suffix, kind in (('', first), ('Legal', 'legal')):
        api(ports, 'POST', path + suffix)(lambda req, kind=kind: fn(req, kind))


def body(req):
    """The request's JSON object ({} when empty); a body that is no JSON object is refused."""
    try:
        value = req.json()
    except ValueError:
        raise Fail('请求参数格式错误', 1, 400)
    if not isinstance(value, dict):
        raise Fail('请求参数格式错误', 1, 400)
    return value


def s(value):
    return '' if value is None else str(value).strip()


def num(value, default=0):
    try:
        return int(str(value).strip())
    except (TypeError, ValueError):
        return default


def now():
    return time.time()


def stamp(t=None):
    return datetime.fromtimestamp(now() if t is None else t).strftime('%Y-%m-%d %H:%M:%S')


def today():
    return datetime.now().strftime('%Y-%m-%d')


def new_id():
    _next['id'] += 1
    return str(_next['id'])


def link(req, path):
    """A path this stand-in serves, as a full address on the host the request came to."""
    if isinstance(path, str) and path.startswith('/'):
        return 'http://%s%s' % (req.headers.get('Host') or '127.0.0.1:%d' % req.port, path)
    return path or ''


def service_url(req, service):
    """Where a service of data.json opens: its link into the app's screens ("url") or its page here."""
    return link(req, service.get('url') or '/h5/service/%d' % service['id'])


def page(items, page_no, size):
    """Items of 1-based page page_no (a page below 1 is page 1)."""
    page_no = max(num(page_no, 1), 1)
    size = num(size, 10)
    if size <= 0:
        return list(items)
    return list(items)[(page_no - 1) * size:page_no * size]


def in_city(item, city):
    """Whether an item of data.json ("cities": "*" or a list of city codes) is offered in city.

    The province code, or none, sees the items offered everywhere only.
    """
    cities = item.get('cities', '*')
    return cities == '*' or city_of(city) in cities


def city_of(code):
    """The city code (6 digits, ending 00) of a city, county or region code; the province code
    "419900" (the city tree's "410000") and the region codes of the search ("410100999", "410199") map as the app makes them."""
    code = s(code)
    if code == '410000':  # the province as the city tree names it
        code = DATA['province']['code']
    if code.endswith('999') and len(code) == 9:
        code = code[:6]
    elif len(code) == 6 and code.endswith('99') and code != DATA['province']['code']:
        code = code[:4] + '00'
    if code in CITY_NAMES:
        return code
    if len(code) == 6 and code[:4] + '00' in CITY_NAMES:
        return code[:4] + '00'
    return code


# ---- checks of input, as the backend makes them ----

MOBILE = re.compile(r'1[3-9]\d{9}')
EMAIL = re.compile(r'[\w.+-]+@[\w-]+(\.[\w-]+)+')
_ID_WEIGHTS = (7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
_CC = '0123456789ABCDEFGHJKLMNPQRTUWXY'
_CC_WEIGHTS = (1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28)


def check_mobile(mobile):
    if not MOBILE.fullmatch(s(mobile)):
        raise Fail('手机号码格式不正确')
    return s(mobile)


def check_email(email):
    if not EMAIL.fullmatch(s(email)):
        raise Fail('邮箱格式不正确')
    return s(email).lower()


def check_password(password):
    p = password or ''
    kinds = sum(bool(re.search(r, p)) for r in (r'\d', r'[A-Za-z]', r'[^\dA-Za-z]'))
    if not 8 <= len(p) <= 16 or re.search(r'\s', p) or kinds < 2:
        raise Fail('密码必须为8～16位数字、字母、符号中的两者组合')
    return p


def id_number_valid(idnum):
    idnum = s(idnum).upper()
    if not re.fullmatch(r'\d{17}[\dX]', idnum):
        return False
    try:
        datetime.strptime(idnum[6:14], '%Y%m%d')
    except ValueError:
        return False
    total = sum(int(c) * w for c, w in zip(idnum, _ID_WEIGHTS))
    return '10X98765432'[total % 11] == idnum[17]


def credit_code_valid(code):
    code = s(code).upper()
    if len(code) != 18 or any(c not in _CC for c in code):
        return False
    total = sum(_CC.index(c) * w for c, w in zip(code, _CC_WEIGHTS))
    return _CC[(31 - total % 31) % 31] == code[17]


def mask_mobile(mobile):
    return mobile[:3] + '****' + mobile[7:] if len(mobile or '') == 11 else (mobile or '')


def mask_id(idnum):
    return idnum[:3] + '*' * (len(idnum) - 7) + idnum[-4:] if len(idnum or '') > 7 else (idnum or '')


def mask_name(name):
    return '*' * (len(name) - 1) + name[-1:] if name else ''


# ---- accounts and sessions ----

def new_account(kind, mobile, password, **fields):
    _next['uid'] += 1
    uid = str(_next['uid'])
    account = {
        'uid': uid, 'kind': kind, 'mobile': mobile, 'password': password, 'loginname': mobile,
        'nickName': '', 'headpicture': '', 'email': '', 'authlevel': '1', 'status': '-1',
        'realName': '', 'idnum': '', 'sex': '', 'nation': '', 'canChangeAccount': True,
        'openId': '', 'channels': {}, 'registered': stamp(), 'devices': {},
        'addresses': [], 'questions': [], 'subscriptions': None, 'dismissed': set(),
        'notices': set(), 'messages': [], 'collections': [], 'feedback': [], 'offices': [],
        'asks': [], 'cards': [], 'points': 0, 'pointLog': [], 'searches': [], 'verified': {},
        'legalType': '', 'enterpriseName': '', 'creditCode': '', 'legalRepresentative': '',
        'legalGender': 0, 'legalNation': '',
    }
    account.update(fields)
    accounts[uid] = account
    return account


def find_account(kind, mobile=None, loginname=None, email=None):
    for a in accounts.values():
        if a['kind'] != kind:
            continue
        if mobile and a['mobile'] == mobile:
            return a
        if loginname and (a['loginname'] == loginname or a['mobile'] == loginname
                          or (a['email'] and a['email'] == loginname.lower())):
            return a
        if email and a['email'] == email:
            return a
    return None


def open_session(account, device=''):
    """Issues a token and a refresh token; a log in from another device ends the sessions there."""
    for token, session in sessions.items():
        if session['uid'] == account['uid'] and not session['ended'] and session['device'] != device:
            end_session(token)
    token = secrets.token_hex(16)
    refresh = secrets.token_hex(16)
    sessions[token] = {'uid': account['uid'], 'refresh': refresh, 'device': device,
                       'expires': now() + TOKEN_LIFE, 'ended': False}
    refreshes[refresh] = {'uid': account['uid'], 'token': token, 'expires': now() + REFRESH_LIFE,
                          'ended': False}
    return token, refresh


def end_session(token):
    session = sessions.get(token)
    if session:
        session['ended'] = True
        if session['refresh'] in refreshes:
            refreshes[session['refresh']]['ended'] = True


def end_all_sessions(account):
    for token, session in sessions.items():
        if session['uid'] == account['uid']:
            end_session(token)


def session_account(token):
    session = sessions.get(token)
    if session and not session['ended'] and session['expires'] > now():
        return accounts.get(session['uid'])
    return None


def user(token, kind=None):
    """The account whose token this is, for a call that needs one."""
    token = s(token)
    if not token:
        raise Fail('请先登录', NEED_LOGIN)
    account = session_account(token)
    if account is None:
        raise Fail('登录已失效，请重新登录', TOKEN_INVALID, 401)
    if kind == 'legal' and account['kind'] != 'legal':
        raise Fail('该功能仅限法人用户使用')
    if kind == 'personal' and account['kind'] != 'personal':
        raise Fail('该功能仅限个人用户使用')
    return account


def maybe_user(token):
    """The account of an optional token; None when it is missing or no longer accepted."""
    return session_account(s(token)) if s(token) else None


# ---- codes sent by SMS or e-mail ----

def issue_code(target, purpose):
    last = [c for c in codes if c['target'] == target and c['purpose'] == purpose]
    if last and now() - last[-1]['issued'] < CODE_INTERVAL:
        raise Fail('验证码发送过于频繁，请%d秒后再试' % (CODE_INTERVAL - int(now() - last[-1]['issued'])))
    code = '%06d' % random.SystemRandom().randrange(1000000)
    codes.append({'target': target, 'purpose': purpose, 'code': code, 'issued': now(), 'used': False})
    print('[%s] code %s for %s (%s)' % ('mail' if '@' in target else 'sms', code, target, purpose), flush=True)
    return code


def check_code(target, purpose, code, use=True):
    """Checks the latest code issued to target for purpose; use=True spends it."""
    last = [c for c in codes if c['target'] == target and c['purpose'] == purpose]
    if not s(code):
        raise Fail('请输入验证码')
    if not last or last[-1]['used']:
        raise Fail('请先获取验证码')
    if now() - last[-1]['issued'] > CODE_LIFE:
        raise Fail('验证码已过期，请重新获取')
    if last[-1]['code'] != s(code):
        raise Fail('验证码错误')
    if use:
        last[-1]['used'] = True


# ---- points ----

def award(account, task, key=''):
    """Awards the points of a task (data.json "points"); refused when done already or not met."""
    rule = DATA['points'].get(task)
    if rule is None:
        raise Fail('积分任务不存在')
    if account['kind'] != 'personal':
        raise Fail('法人用户不参与积分活动')
    needs = rule.get('needs')
    met = {'registered': True, 'realName': account['authlevel'] in ('2', '3'),
           'avatar': bool(account['headpicture']), 'nickname': bool(account['nickName']),
           'email': bool(account['email'])}
    if needs and not met[needs]:
        raise Fail('任务未完成，无法获得积分')
    done = [p for p in account['pointLog'] if p['task'] == task and p['key'] == key
            and (not rule.get('daily') or p['day'] == today())]
    if done:
        raise Fail('今日已签到' if task == 'entrySign' else '该任务积分已领取')
    account['points'] += rule['point']
    account['pointLog'].append({'task': task, 'key': key, 'day': today(), 'point': rule['point']})
    return {'success': True, 'errorDetail': '', 'resultCode': 0,
            'pointData': {'displayText': rule['text'], 'point': rule['point']}}


# ---- messages ----

def app_of(app_id):
    """Name and icon of the app that sends messages with app_id (the system, or a service)."""
    system = DATA['systemApp']
    if s(app_id) == system['appId']:
        return system['appName'], system['appIcon']
    for service in DATA['services']:
        if str(service['appID']) == s(app_id):
            return service['name'], '/img/static/service_%d.png' % service['id']
    raise Fail('应用不存在')


def add_message(account, app_id, title, text, message_type='text', at=None, **fields):
    name, _ = app_of(app_id)
    message = {'id': new_id(), 'appId': s(app_id), 'messageType': message_type, 'title': title,
               'text': text, 'textState': 0 if s(app_id) == DATA['systemApp']['appId'] else 1,
               'createAt': at or stamp(), 'isRead': 0, 'appNameBack': name}
    message.update(fields)
    account['messages'].append(message)
    if message['textState'] == 1:
        account['notices'].add(s(app_id))
    return message


# ---- images ----

def png(name, size=64):
    """A plain square PNG whose colour comes from name."""
    digest = hashlib.md5(name.encode('utf-8')).digest()
    r, g, b = (64 + digest[0] % 160, 64 + digest[1] % 160, 64 + digest[2] % 160)
    raw = b''.join(b'\x00' + bytes((r, g, b)) * size for _ in range(size))

    def chunk(kind, payload):
        return (struct.pack('>I', len(payload)) + kind + payload
                + struct.pack('>I', zlib.crc32(kind + payload) & 0xffffffff))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def parts(req):
    """The parts of a multipart/form-data body: [(name, filename or None, content type, bytes)]."""
    match = re.search(r'boundary="?([^";]+)"?', req.headers.get('Content-Type', ''))
    if not match:
        raise Fail('请求参数格式错误', 1, 400)
    found = []
    for piece in req.body.split(b'--' + match.group(1).encode())[1:]:
        if piece.startswith(b'--'):
            break
        piece = piece[2:] if piece.startswith(b'\r\n') else piece
        piece = piece[:-2] if piece.endswith(b'\r\n') else piece
        head, _, content = piece.partition(b'\r\n\r\n')
        head = head.decode('utf-8', 'replace')
        name = re.search(r'name="([^"]*)"', head)
        filename = re.search(r'filename="([^"]*)"', head)
        kind = re.search(r'Content-Type:\s*([^\r\n]+)', head, re.I)
        found.append((name.group(1) if name else '', filename.group(1) if filename else None,
                      kind.group(1).strip() if kind else '', content))
    return found


def keep_image(content_type, content):
    """Keeps an uploaded image and answers its path."""
    if not content:
        raise Fail('图片不能为空')
    if content[:8] == b'\x89PNG\r\n\x1a\n':
        ext, content_type = 'png', 'image/png'
    elif content[:2] == b'\xff\xd8':
        ext, content_type = 'jpg', 'image/jpeg'
    elif content[:6] in (b'GIF87a', b'GIF89a'):
        ext, content_type = 'gif', 'image/gif'
    else:
        raise Fail('图片格式不支持，请上传jpg、png或gif图片')
    name = '%s.%s' % (secrets.token_hex(8), ext)
    images[name] = (content_type, content)
    return '/img/' + name


@route(BACKEND_PORTS, 'GET', r'/img/static/([\w-]+)\.png')
def static_image(req, name):
    return Reply(png(name), content_type='image/png')


@route(BACKEND_PORTS, 'GET', r'/img/(\w+\.\w+)')
def uploaded_image(req, name):
    if name not in images:
        return Reply(json.dumps({'success': False, 'errorDetail': '图片不存在'}, ensure_ascii=False), 404)
    content_type, content = images[name]
    return Reply(content, content_type=content_type)


# ---- read-back and test routes ----

def _public(account):
    return {k: (sorted(v) if isinstance(v, set) else v) for k, v in account.items() if k != 'password'}


@route(BACKEND_PORTS, 'GET', r'/test/codes')
def test_codes(req):
    """The codes sent to ?mobile= or ?email=, latest first."""
    target = s(req.query.get('mobile') or req.query.get('email')).lower()
    return {'codes': [{'code': c['code'], 'purpose': c['purpose'], 'issued': stamp(c['issued']),
                       'used': c['used']} for c in reversed(codes) if c['target'] == target]}


@route(BACKEND_PORTS, 'GET', r'/test/account')
def test_account(req):
    """The state of the account of ?mobile= (&kind=legal for a legal person's) or of ?token=."""
    q = req.query
    account = session_account(s(q.get('token'))) if q.get('token') else \
        find_account(q.get('kind', 'personal'), mobile=s(q.get('mobile')))
    if account is None:
        return Reply(json.dumps({'success': False, 'errorDetail': '用户不存在'}, ensure_ascii=False), 404)
    return _public(account)


@route(BACKEND_PORTS, 'GET', r'/test/devices')
def test_devices(req):
    """The devices registered for push with no user: device id -> push id."""
    return ok(devices)


@route(BACKEND_PORTS, 'POST', r'/test/token/end')
def test_end_token(req):
    """Ends ?token= as a log in on another device would: the next use of it is answered 401."""
    end_session(s(req.query.get('token')))
    return {'success': True}


@route(BACKEND_PORTS, 'POST', r'/test/message')
def test_message(req):
    """An app sends a message to the account of mobile: {mobile, kind?, appId, title, text,
    messageType?} (as the app's backend gets them from the services it hosts)."""
    b = req.json()
    account = find_account(b.get('kind', 'personal'), mobile=s(b.get('mobile')))
    if account is None:
        return Reply(json.dumps({'success': False, 'errorDetail': '用户不存在'}, ensure_ascii=False), 404)
    try:
        message = add_message(account, b.get('appId', '0'), s(b.get('title')), s(b.get('text')),
                              b.get('messageType', 'text'))
    except Fail as f:
        return Reply(json.dumps({'success': False, 'errorDetail': f.detail}, ensure_ascii=False), 400)
    return {'success': True, 'data': message}


def _seed():
    for seed in DATA['accounts']:
        fields = {k: v for k, v in seed.items() if k not in ('kind', 'mobile', 'password', 'messages', 'offices')}
        account = new_account(seed['kind'], seed['mobile'], seed['password'], **fields)
        if account['authlevel'] != '1':
            account['status'] = '1'
        for address in account['addresses']:
            address.setdefault('id', new_id())
            address.setdefault('isDefault', 0)
        if account['addresses']:
            account['addresses'][0]['isDefault'] = 1
        for m in seed.get('messages', []):
            extra = {k: v for k, v in m.items() if k not in ('appId', 'title', 'text', 'messageType', 'time', 'textState')}
            add_message(account, m['appId'], m['title'], m['text'], m['messageType'], m['time'], **extra)
        for o in seed.get('offices', []):
            office = dict(o, doid=o['projId'], reminded='')
            account['offices'].append(office)


_seed()
