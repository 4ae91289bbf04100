"""Stand-in for the app's backend (stubs/, not the real one): the user's profile, on port 8006.

Avatar upload (/img/add) and avatar, nickname and login name (once) changes; phone change (check
the old number, SMS code to the new one) and phone verification; e-mail binding and change (codes
sent to the mailbox, the old one verified first); security questions and the security level;
addresses; real-name levels: ID card (level 2), face certification and Alipay authorisation
(level 3) with their channel results, legal-person certification; unbinding Alipay.
"""
import hashlib
import hmac
import json
import re
import secrets
from urllib.parse import quote

import accounts
import backend as b
from backend import DATA, Fail, api, link, ok, s

USER = 8006
VERIFIED_FOR = 600  # seconds a verified phone or mailbox stays verified
QUESTIONS = dict(DATA['securityQuestions'])
certifications = {}  # biz_no -> {uid, name, idnum}


def verify(account, what):
    account['verified'][what] = b.now()


def verified(account, what):
    return b.now() - account['verified'].get(what, 0) < VERIFIED_FOR


# ---- avatar, nickname, login name ----

@api(USER, 'POST', r'/img/add')
def upload_image(req):
    for name, filename, content_type, content in b.parts(req):
        if name == 'imgsfile':
            return ok(link(req, b.keep_image(content_type, content)))
    raise Fail('请选择要上传的图片')


def set_avatar(account, image):
    name = s(image).rsplit('/img/', 1)[-1]
    if not name or name not in b.images:
        raise Fail('头像图片不存在，请重新上传')
    account['headpicture'] = '/img/' + name


@api(USER, 'POST', r'/app_api/user/changeUserInformation')
def change_information(req):
    """The avatar (imgId) or the nickname (displayName), as the body holds."""
    form = b.body(req)
    account = b.user(form.get('token'))
    if 'imgId' in form:
        set_avatar(account, form.get('imgId'))
    elif 'displayName' in form:
        name = s(form.get('displayName'))
        if not 1 <= len(name) <= 32:
            raise Fail('昵称长度为1~32位字符')
        account['nickName'] = name
    else:
        raise Fail('参数错误')
    return ok()


@api(USER, 'POST', r'/app_api/user/changeUserInformationLegal')
def change_legal_avatar(req):
    form = b.body(req)
    set_avatar(b.user(form.get('token'), 'legal'), form.get('imgId'))
    return ok()


@api(USER, 'POST', r'/app_api/user/changeAccount')
def change_login_name(req):
    form = b.body(req)
    account = b.user(form.get('token'))
    name = s(form.get('name'))
    if not account['canChangeAccount']:
        raise Fail('用户名只能修改一次')
    weight = sum(2 if '\u4e00' <= c <= '\u9fa5' else 1 for c in name)
    if not re.fullmatch(r'[\u4e00-\u9fa5A-Za-z][\u4e00-\u9fa5A-Za-z0-9_]*', name) or not 4 <= weight <= 20:
        raise Fail('用户名格式不正确')
    if b.find_account(account['kind'], loginname=name):
        raise Fail('该用户名已被使用')
    account['loginname'], account['canChangeAccount'] = name, False
    return ok()


# ---- phone ----

@api(USER, 'POST', r'/app_api/user/checkOldMobile')
def check_old_mobile(req):
    form = b.body(req)
    account = b.user(form.get('token'))
    if s(form.get('oldMobile')) != account['mobile']:
        raise Fail('原手机号码不正确')
    verify(account, 'oldMobile')
    return ok()


def new_mobile_code(req, kind):
    form = b.body(req)
    account = b.user(form.get('token'), kind)
    mobile = b.check_mobile(form.get('mobile'))
    if mobile == account['mobile']:
        raise Fail('新手机号不能与原手机号相同')
    if b.find_account(account['kind'], mobile=mobile):
        raise Fail('该手机号已被注册')
    b.issue_code(mobile, 'change-mobile')
    return ok()


b.both(USER, r'/app_api/user/sendVerifyChangeMobile', new_mobile_code)


def change_mobile(req, kind):
    form = b.body(req)
    account = b.user(form.get('token'), kind)
    if s(form.get('oldMobile')) != account['mobile']:
        raise Fail('原手机号码不正确')
    mobile = b.check_mobile(form.get('newMobile'))
    if b.find_account(account['kind'], mobile=mobile):
        raise Fail('该手机号已被注册')
    b.check_code(mobile, 'change-mobile', form.get('captcha'))
    if account['loginname'] == account['mobile']:
        account['loginname'] = mobile
    account['mobile'] = mobile
    return ok()


@api(USER, 'POST', r'/app_api/user/changeMobileHN')
def change_mobile_hn(req):
    return change_mobile(req, None)


@api(USER, 'POST', r'/app_api/user/changeMobileLegal')
def change_legal_mobile(req):
    return change_mobile(req, 'legal')


def own_mobile_code(req, kind):
    form = b.body(req)
    account = b.user(form.get('token'), kind)
    if s(form.get('mobile')) != account['mobile']:
        raise Fail('手机号码与账号绑定的手机号不一致')
    b.issue_code(account['mobile'], 'verify-mobile')
    return ok()


b.both(USER, r'/app_api/user/sendVerifyMobile', own_mobile_code)


def verify_own_mobile(req, kind):
    form = b.body(req)
    account = b.user(form.get('token'), kind)
    if s(form.get('mobile')) != account['mobile']:
        raise Fail('手机号码与账号绑定的手机号不一致')
    b.check_code(account['mobile'], 'verify-mobile', form.get('captcha'))
    verify(account, 'mobile')
    return ok()


b.both(USER, r'/app_api/user/verifyMobile', verify_own_mobile)


# ---- e-mail ----

@api(USER, 'POST', r'/app_api/user/sendVerifyEmail')
def verify_email_code(req):
    form = b.body(req)
    account = b.user(form.get('token'))
    if not account['email']:
        raise Fail('尚未绑定邮箱')
    if s(form.get('email')).lower() != account['email']:
        raise Fail('邮箱与账号绑定的邮箱不一致')
    b.issue_code(account['email'], 'verify-email')
    return ok()


@api(USER, 'POST', r'/app_api/user/verifyEmail')
def verify_email(req):
    form = b.body(req)
    account = b.user(form.get('token'))
    if not account['email']:
        raise Fail('尚未绑定邮箱')
    b.check_code(account['email'], 'verify-email', form.get('captcha'))
    verify(account, 'email')
    return ok()


def new_email_code(req, kind):
    form = b.body(req)
    account = b.user(form.get('token'), kind)
    email = b.check_email(form.get('email'))
    if email == account['email']:
        raise Fail('新邮箱不能与原邮箱相同')
    if b.find_account(account['kind'], email=email):
        raise Fail('该邮箱已被绑定')
    b.issue_code(email, 'bind-email')
    return ok()


b.both(USER, r'/app_api/user/sendVerifyChangeEmail', new_email_code)


@api(USER, 'POST', r'/app_api/user/changeEmail')
def change_email(req):
    """Binds {email, captcha}, or changes {oldEmail, newEmail, captcha} after the old one was verified."""
    form = b.body(req)
    account = b.user(form.get('token'))
    email = b.check_email(form.get('newEmail') or form.get('email'))
    if s(form.get('oldEmail')) and account['email']:
        if s(form.get('oldEmail')).lower() != account['email'] or not verified(account, 'email'):
            raise Fail('请先验证原邮箱')
    if b.find_account(account['kind'], email=email) not in (None, account):
        raise Fail('该邮箱已被绑定')
    b.check_code(email, 'bind-email', form.get('captcha'))
    account['email'] = email
    return ok()


# ---- security questions and level ----

@api(USER, 'POST', r'/app_api/user/getAllSecurityQuestion')
def all_questions(req):
    return ok([{'question': i, 'title': t} for i, t in DATA['securityQuestions']])


@api(USER, 'POST', r'/app_api/user/getSecurityQuestion')
def own_questions(req):
    form = b.body(req)
    account = b.user(form.get('token')) if 'token' in form else \
        b.find_account('legal' if b.num(form.get('type')) == 2 else 'personal', mobile=s(form.get('mobile')))
    if account is None:
        raise Fail('用户不存在')
    if not account['questions']:
        raise Fail('尚未设置密保问题')
    return ok([{'question': q['question'], 'title': QUESTIONS[q['question']]} for q in account['questions']])


@api(USER, 'POST', r'/app_api/user/changeSecurityQuestion')
def set_questions(req):
    form = b.body(req)
    account = b.user(form.get('token'))
    given = form.get('securityQuestions') or []
    if len(given) != 3:
        raise Fail('请设置3个密保问题')
    chosen = []
    for n, q in enumerate(given, 1):
        qid = b.num(q.get('questionId') or q.get('question'), -1)
        if qid not in QUESTIONS:
            raise Fail('请选择第%d个问题' % n)
        if not s(q.get('answer')):
            raise Fail('请输入第%d个问题的答案' % n)
        chosen.append({'question': qid, 'answer': hashlib.sha256(s(q.get('answer')).encode()).hexdigest()})
    if len({q['question'] for q in chosen}) != 3:
        raise Fail('密保问题不能重复')
    account['questions'] = chosen
    return ok()


@api(USER, 'POST', r'/app_api/user/getUserSecurityLevel')
def security_level(req):
    account = b.user(b.body(req).get('token'))
    return ok({'accountSecurityLevel': int(bool(account['email'])) + int(bool(account['questions'])),
               'phone': account['mobile'], 'email': account['email'],
               'securityQuestionDtos': [{'question': q['question'], 'title': QUESTIONS[q['question']]}
                                        for q in account['questions']]})


# ---- addresses ----

ADDRESS_FIELDS = ('receiverName', 'mobile', 'zipCode', 'details', 'province', 'provinceCode', 'city',
                  'cityCode', 'district', 'districtCode', 'street')


def address_of(account, address_id):
    found = [a for a in account['addresses'] if a['id'] == s(address_id)]
    if not found:
        raise Fail('收货地址不存在')
    return found[0]


def make_default(account, address):
    for a in account['addresses']:
        a['isDefault'] = 1 if a is address else 0


def save_address(req, address=None):
    form = b.body(req)
    account = b.user(form.get('token'))
    if address is not None:
        address = address_of(account, form.get('id'))
    fields = {k: s(form.get(k)) for k in ADDRESS_FIELDS}
    if not fields['receiverName']:
        raise Fail('请输入收货人姓名')
    b.check_mobile(fields['mobile'])
    if not fields['province'] or not fields['city']:
        raise Fail('请选择所在地区')
    if not fields['details']:
        raise Fail('请输入详细地址')
    if address is None:
        if len(account['addresses']) >= 10:
            raise Fail('收货地址最多保存10个')
        address = {'id': b.new_id(), 'isDefault': 0}
        account['addresses'].append(address)
    address.update(fields)
    if s(form.get('isDefault')) == '1' or len(account['addresses']) == 1:
        make_default(account, address)
    return ok(address['id'])


@api(USER, 'POST', r'/app_api/user/addAddress')
def add_address(req):
    return save_address(req)


@api(USER, 'POST', r'/app_api/user/updateAddress')
def edit_address(req):
    return save_address(req, address=True)


@api(USER, 'POST', r'/app_api/user/getAddressList')
def address_list(req):
    return ok(b.user(b.body(req).get('token'))['addresses'])


@api(USER, 'POST', r'/app_api/user/deleteAddress')
def delete_address(req):
    form = b.body(req)
    account = b.user(form.get('token'))
    address = address_of(account, form.get('id'))
    account['addresses'].remove(address)
    if address['isDefault'] and account['addresses']:
        make_default(account, account['addresses'][0])
    return ok()


@api(USER, 'POST', r'/app_api/user/setDefaultAddress')
def default_address(req):
    form = b.body(req)
    account = b.user(form.get('token'))
    make_default(account, address_of(account, form.get('id')))
    return ok()


@api(USER, 'POST', r'/app_api/user/getDefaultAddress')
def get_default_address(req):
    account = b.user(b.body(req).get('token'))
    found = [a for a in account['addresses'] if a['isDefault']]
    return ok({k: found[0][k] for k in ('province', 'city', 'district', 'details')} if found else None)


# ---- real name ----

def check_person(name, idnum):
    if not re.fullmatch(r'[\u4e00-\u9fa5·]{2,20}', s(name)):
        raise Fail('请输入正确的姓名')
    if not b.id_number_valid(idnum):
        raise Fail('身份证号码不正确')


@api(USER, 'POST', r'/app_api/user/certificationByIdCode')
def certify_by_id(req):
    """ID card check: level 2. gender "0" is male, "1" female, as the ID number must agree."""
    form = b.body(req)
    account = b.user(form.get('token'), 'personal')
    if account['authlevel'] in ('2', '3'):
        raise Fail('您已完成实名认证')
    name, idnum = s(form.get('realName')), s(form.get('idCode')).upper()
    try:
        check_person(name, idnum)
        if (int(idnum[16]) % 2 == 1) != (s(form.get('gender')) == '0'):
            raise Fail('性别与身份证号码不符')
        if not s(form.get('nation')):
            raise Fail('请选择民族')
    except Fail:
        account['status'] = '2'
        raise
    if any(a is not account and a['kind'] == 'personal' and a['idnum'] == idnum for a in b.accounts.values()):
        raise Fail('该身份证号已被其他账号认证')
    account.update(realName=name, idnum=idnum, sex='1' if int(idnum[16]) % 2 else '2',
                   nation=s(form.get('nation')), authlevel='2', status='1')
    return ok('认证已通过')  # the text of the success page (AuthIdentitySuccessActivity)


@api(USER, 'POST', r'/app_api/user/legalCertification')
def certify_legal(req):
    form = b.body(req)
    account = b.user(form.get('token'), 'legal')
    fields = {k: s(form.get(k)) for k in ('legalType', 'enterpriseName', 'creditCode', 'legalRepresentative', 'idCode', 'nation')}
    if not all(fields.values()) or b.num(form.get('gender'), 0) not in (1, 2):
        raise Fail('请填写完整信息')
    code = fields['creditCode'].upper()
    if not b.credit_code_valid(code):
        raise Fail('统一社会信用代码不正确')
    if not b.id_number_valid(fields['idCode']):
        raise Fail('法定代表人身份证号码不正确')
    known = [c for c in DATA['credit'] if c['tyshxydm'] == code]
    if known and known[0]['qymc'] != fields['enterpriseName']:
        raise Fail('企业名称与统一社会信用代码不一致')
    if known and dict(known[0]['base']).get('法定代表人') != fields['legalRepresentative']:
        raise Fail('法定代表人与登记信息不一致')
    account.update(legalType=fields['legalType'], enterpriseName=fields['enterpriseName'], creditCode=code,
                   legalRepresentative=fields['legalRepresentative'], idnum=fields['idCode'].upper(),
                   legalGender=b.num(form.get('gender')), legalNation=fields['nation'], authlevel='2', status='1')
    return ok()


@api(USER, 'POST', r'/app_api/user/getAuthenticationChannel')
def auth_channels(req):
    account = b.user(b.body(req).get('token'))
    return ok([{'authenticationChannel': c, 'authenticationResult': r} for c, r in sorted(account['channels'].items())])


def level_three(account, channel):
    account['channels'][channel] = 1
    account['authlevel'], account['status'] = '3', '1'


@api(USER, 'POST', r'/app_api/user/getCertifyUrlByUser')
def certify_url(req):
    """Starts a face certification (channel 0); the address leads to the certification page."""
    form = b.body(req)
    account = b.user(form.get('token'), 'personal')
    name = s(form.get('name')) or account['realName']
    idnum = (s(form.get('idNumber')) or account['idnum']).upper()
    check_person(name, idnum)
    if account['realName'] and (name, idnum) != (account['realName'], account['idnum']):
        raise Fail('身份信息与实名认证信息不一致')
    if not s(form.get('returnUrl')):
        raise Fail('参数错误')
    biz = secrets.token_hex(8)
    certifications[biz] = {'uid': account['uid'], 'name': name, 'idnum': idnum, 'returnUrl': s(form.get('returnUrl'))}
    account['channels'][0] = 0
    return ok({'url': link(req, '/zhima/certify?biz_no=' + biz)})


def signed(params):
    return hmac.new(accounts._secret, params.encode(), hashlib.sha256).hexdigest()


@b.route(USER, 'GET', r'/zhima/certify')
def certify_page(req):
    """The certification page: ?passed=false fails it. Answers the return address with the signed
    result, as the page hands it back to the app."""
    biz = s(req.query.get('biz_no'))
    if biz not in certifications:
        return b.Reply(json.dumps({'success': False, 'errorDetail': '认证请求不存在'}, ensure_ascii=False), 404)
    params = json.dumps({'biz_no': biz, 'passed': s(req.query.get('passed')) != 'false'})
    back = '%s?params=%s&sign=%s' % (certifications[biz]['returnUrl'], quote(params), signed(params))
    return {'returnUrl': back}


@api(USER, 'POST', r'/app_api/user/certifyResult')
def certify_result(req):
    form = b.body(req)
    account = b.user(form.get('token'), 'personal')
    params = s(form.get('params'))
    if not hmac.compare_digest(signed(params), s(form.get('sign'))):
        raise Fail('认证结果验签失败')
    result = json.loads(params)
    found = certifications.pop(result['biz_no'], None)
    if found is None or found['uid'] != account['uid']:
        raise Fail('认证请求不存在')
    if not result['passed']:
        account['channels'][0] = 2
        raise Fail('人脸识别认证未通过')
    account.update(realName=found['name'], idnum=found['idnum'],
                   sex=account['sex'] or ('1' if int(found['idnum'][16]) % 2 else '2'))
    level_three(account, 0)
    return ok()


@api(USER, 'POST', r'/app_api/user/aliPayAuthtication')
def alipay_certify(req):
    """Alipay authorisation as real name (channel 7, level 3); binds the Alipay account."""
    form = b.body(req)
    account = b.user(form.get('token'), 'personal')
    open_id = accounts.alipay_user(form.get('authCode'))
    if any(a is not account and a['openId'] == open_id for a in b.accounts.values()):
        raise Fail('该支付宝账号已绑定其他账号')
    account['openId'] = open_id
    level_three(account, 7)
    return ok()


@api(USER, 'POST', r'/app_api/user/alipayUnbound')
def alipay_unbind(req):
    account = b.user(b.body(req).get('token'))
    if not account['openId']:
        raise Fail('未绑定支付宝账号')
    if not verified(account, 'mobile'):
        raise Fail('请先验证手机号')
    account['openId'] = ''
    account['channels'].pop(7, None)
    if account['authlevel'] == '3' and account['channels'].get(0) != 1:
        account['authlevel'] = '2' if account['realName'] else '1'
    return ok()
