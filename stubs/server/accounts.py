"""Stand-in for the app's backend (stubs/, not the real one): accounts, on port 8006.

Register by SMS code (the code step and the password step, for personal users, type 1, and legal
persons, type 2), log in (personal, legal, Alipay quick log in and binding an Alipay account to a
phone), log out, refresh-token check, the user's and the legal person's information, password
change and reset. Accounts, sessions and codes are kept in backend.py; seeded accounts come from
data.json.
"""
import hashlib
import hmac
import secrets

import backend as b
from backend import Fail, api, link, ok, s

USER = 8006
KINDS = {0: 'personal', 1: 'personal', 2: 'legal'}  # type 1 personal, 2 legal; none: personal
_secret = secrets.token_bytes(16)
alipay_codes = set()  # auth codes spent
alipay_targets = {}   # target_id of an auth request -> token or None


def kind_of(form):
    kind = KINDS.get(b.num(form.get('type'), 1))
    if kind is None:
        raise Fail('用户类型错误')
    return kind


def unregistered(form):
    """The kind and phone of a registration; a phone registered for that kind is refused."""
    kind, mobile = kind_of(form), b.check_mobile(form.get('mobile'))
    if b.find_account(kind, mobile=mobile):
        raise Fail('该手机号已注册')
    return kind, mobile


def registered(form):
    """The kind, phone and account of a password reset; an unregistered phone is refused."""
    kind, mobile = kind_of(form), b.check_mobile(form.get('mobile'))
    account = b.find_account(kind, mobile=mobile)
    if account is None:
        raise Fail('该手机号未注册')
    return kind, mobile, account


def device(form):
    return s(form.get('phoneDeviceId'))


def remember_device(account, form):
    if device(form) or s(form.get('aliDeviceId')):
        account['devices'][device(form)] = s(form.get('aliDeviceId'))


# ---- register ----

@api(USER, 'POST', r'/app_api/user/regSendsmscode')
def register_code(req):
    form = b.body(req)
    kind, mobile = unregistered(form)
    b.issue_code(mobile, 'register-' + kind)
    return ok()


@api(USER, 'POST', r'/app_api/user/regCheckFirstHeNan')
def register_first(req):
    form = b.body(req)
    kind, mobile = unregistered(form)
    b.check_code(mobile, 'register-' + kind, form.get('captcha'), use=False)
    return ok()


@api(USER, 'POST', r'/app_api/user/regCheckSecondHeNan')
def register_second(req):
    form = b.body(req)
    kind, mobile = unregistered(form)
    password = form.get('passwd') or ''
    if password != (form.get('passwdConfirm') or ''):
        raise Fail('两次输入的密码不一致')
    b.check_password(password)
    b.check_code(mobile, 'register-' + kind, form.get('captcha'))
    account = b.new_account(kind, mobile, password, registerArea=s(form.get('registerArea')) or '0',
                            registerSource=b.num(form.get('registerSource')))
    remember_device(account, form)
    return ok(account['uid'])


# ---- log in and out ----

def login_data(account, token, refresh):
    data = {'userid': account['uid'], 'token': token, 'refreshToken': refresh,
            'authlevel': account['authlevel'], 'originalPhone': account['mobile'],
            'originalLoginname': account['loginname']}
    if account['kind'] == 'legal':
        data.update(legalType=b.num(account['legalType']), legalGender=account['legalGender'],
                    legalNation=account['legalNation'])
    else:
        data.update(sex=account['sex'], nation=account['nation'], openId=account['openId'])
    return data


def log_in(req, kind):
    form = b.body(req)
    name, password = s(form.get('loginname')), form.get('password') or ''
    if not name or not password:
        raise Fail('请输入账号和密码')
    account = b.find_account(kind, loginname=name)
    if account is None:
        raise Fail('账号不存在' if kind == 'legal' else '用户不存在')
    if not account['password']:
        raise Fail('该账号未设置密码，请通过找回密码设置')
    if not hmac.compare_digest(account['password'], password):
        raise Fail('用户名或密码错误')
    remember_device(account, form)
    return ok(login_data(account, *b.open_session(account, device(form))))


b.both(USER, r'/app_api/user/login', log_in, 'personal')


@api(USER, 'POST', r'/app_api/user/logout')
def logout(req):
    form = b.body(req)
    b.user(form.get('token'))
    b.end_session(s(form.get('token')))
    return ok()


@api(USER, 'POST', r'/app_api/user/checkRefreshToken')
def check_refresh(req):
    """A refresh token still good answers success with its seconds left; one that is not, code 100."""
    found = b.refreshes.get(s(b.body(req).get('refreshToken')))
    if found is None or found['ended'] or found['expires'] <= b.now():
        raise Fail('refreshToken已失效，请重新登录', b.REFRESH_INVALID)
    return ok(int(found['expires'] - b.now()))


# ---- Alipay ----

def alipay_user(code):
    """The Alipay user an auth code stands for. A code is "USER.ONCE": the Alipay user it names and
    a one-off part, so each of a user's log ins brings a new code (each code is used once); a code
    without the dot names a user of its own."""
    code = s(code)
    if not code:
        raise Fail('支付宝授权失败')
    if code in alipay_codes:
        raise Fail('授权码已使用，请重新授权')
    alipay_codes.add(code)
    return '2088' + str(int(hashlib.sha256(code.rsplit('.', 1)[0].encode()).hexdigest()[:12], 16))[:12]


@api(USER, 'POST', r'/app_api/user/nextAuthInfo')
def alipay_auth_info(req):
    """The signed request string the Alipay SDK takes (the token is optional: quick log in)."""
    target = secrets.token_hex(8)
    alipay_targets[target] = s(b.body(req).get('token')) or None
    info = ('apiname=com.alipay.account.auth&app_id=2021000000000000&app_name=mc&auth_type=AUTHACCOUNT'
            '&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000000'
            '&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=' + target)
    sign = hmac.new(_secret, info.encode(), hashlib.sha256).hexdigest()
    return ok(info + '&sign=' + sign)


@api(USER, 'POST', r'/app_api/user/alipayQuickLogin')
def alipay_login(req):
    form = b.body(req)
    if s(form.get('channel')) != 'alipay':
        raise Fail('登录渠道错误')
    open_id = alipay_user(form.get('code'))
    account = next((a for a in b.accounts.values() if a['kind'] == 'personal' and a['openId'] == open_id), None)
    if account is None:
        raise Fail('该支付宝账号未绑定手机号，请先验证手机号', b.NOT_BOUND, data={'openId': open_id})
    remember_device(account, form)
    return ok(login_data(account, *b.open_session(account, device(form))))


@api(USER, 'POST', r'/app_api/user/smsNotVerifyExist')
def alipay_bind_code(req):
    b.issue_code(b.check_mobile(b.body(req).get('mobile')), 'alipay-bind')
    return ok()


@api(USER, 'POST', r'/app_api/user/registerApp')
def alipay_bind_login(req):
    """Binds the Alipay account to the phone's personal account (made when there is none) and logs in."""
    form = b.body(req)
    mobile, open_id = b.check_mobile(form.get('mobile')), s(form.get('openId'))
    if not open_id:
        raise Fail('支付宝账号信息缺失，请重新授权')
    if any(a['openId'] == open_id for a in b.accounts.values()):
        raise Fail('该支付宝账号已绑定其他手机号')
    b.check_code(mobile, 'alipay-bind', form.get('captcha'))
    account = b.find_account('personal', mobile=mobile) or b.new_account('personal', mobile, '')
    if account['openId']:
        raise Fail('该手机号已绑定其他支付宝账号')
    account['openId'] = open_id
    remember_device(account, form)
    return ok(login_data(account, *b.open_session(account, device(form))))


# ---- the user's information ----

def user_data(req, account):
    return {'authlevel': account['authlevel'], 'status': account['status'], 'email': account['email'],
            'mobilephone': b.mask_mobile(account['mobile']), 'originalPhone': account['mobile'],
            'loginname': account['loginname'], 'username': b.mask_name(account['realName']),
            'nickName': account['nickName'], 'headpicture': link(req, account['headpicture']),
            'idnum': b.mask_id(account['idnum']), 'originalIdnum': account['idnum'],
            'originalName': account['realName'], 'nation': account['nation'], 'sex': account['sex'],
            'canChangeAccount': account['canChangeAccount']}


@api(USER, 'POST', r'/app_api/user/getUser')
def get_user(req):
    return ok(user_data(req, b.user(b.body(req).get('token'))))


@api(USER, 'POST', r'/app_api/user/getUserLegal')
def get_legal_user(req):
    account = b.user(b.body(req).get('token'), 'legal')
    return ok({'authlevel': account['authlevel'], 'loginname': account['loginname'],
               'headpicture': link(req, account['headpicture']), 'mobilephone': b.mask_mobile(account['mobile']),
               'originalPhone': account['mobile'], 'enterpriseName': account['enterpriseName'],
               'creditCode': account['creditCode'], 'legalRepresentative': account['legalRepresentative'],
               'legalGender': account['legalGender'], 'legalNation': account['legalNation'],
               'idnum': account['idnum'], 'legalType': account['legalType'], 'email': account['email']})


@api(USER, 'POST', r'/app_api/user/uploadTwoDeviceId')
def device_ids(req):
    form = b.body(req)
    account = b.accounts.get(s(form.get('userId'))) if s(form.get('userId')) else {'devices': b.devices}
    if account is None:
        raise Fail('用户不存在')
    account['devices'][s(form.get('deviceId'))] = s(form.get('aliyunDeviceId'))
    return ok()


# ---- passwords ----

def change_password(req, kind):
    form = b.body(req)
    account = b.user(form.get('token'), kind)
    old, new = form.get('oldPwd') or '', form.get('password') or ''
    if not old:
        raise Fail('请输入原密码')
    if not hmac.compare_digest(account['password'], old):
        raise Fail('原密码错误')
    b.check_password(new)
    if new == old:
        raise Fail('新密码不能与原密码相同')
    account['password'] = new
    return ok()


b.both(USER, r'/app_api/user/changePassword', change_password)


@api(USER, 'POST', r'/app_api/user/sendForgetMobile')
def forget_code(req):
    form = b.body(req)
    kind, mobile, _ = registered(form)
    b.issue_code(mobile, 'reset-' + kind)
    return ok()


@api(USER, 'POST', r'/app_api/user/mobileRestPassword')
def reset_password(req):
    """Sets a new password by SMS code; the account's sessions end (their tokens get 401)."""
    form = b.body(req)
    kind, mobile, account = registered(form)
    password = form.get('passwd') or ''
    if password != (form.get('passwdConfirm') or ''):
        raise Fail('两次输入的密码不一致')
    b.check_password(password)
    b.check_code(mobile, 'reset-' + kind, form.get('captcha'))
    account['password'] = password
    b.end_all_sessions(account)
    return ok()
