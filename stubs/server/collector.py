"""Stand-in for the monitoring agent's collector (stubs/, not the real one), on COLLECTOR_PORT.

It takes what the agent in com.callaria sends and keeps it, per app id (the agent's application
key): the connect request (the session record), the harvests and stored crashes (records), the
burial-point verification and view-tree uploads, and the location look-up. Agent bodies are JSON,
zlib-deflated when the request says Content-Encoding: deflate. Connect and every accepted upload
are answered with the collector's settings for that app: {"method", "config_id", "body": {...}}.

Verification codes are issued here (POST /collector/codes), as the collector's console would show
one to the person tagging the app's screens; a code is used once and gives a visualId, which view-
tree uploads must carry.

Read-back for tests: GET /collector/kept?appId=... lists what was kept for that app; POST
/collector/settings?appId=... changes that app's settings (the connect body's keys).
"""
import json
import secrets
import time
import uuid
import zlib

from main import COLLECTOR_PORT, Reply, route

DEFAULT_SETTINGS = {
    'response_body_limit': 1024,
    'report_max_transaction_count': 1000,
    'activity_trace_total_count': 100,
    'error_limit': 50,
    'stack_trace_limit': 100,
    'report_max_transaction_age': 600,
    'data_report_period': 60,
    'connect_network_errors': True,
    'apdex_threshold': 10,
    'h5_apdex_threshold': 2000,
    'agent_enable': True,
}

_apps = {}  # app id -> state
_codes = {}  # verification code -> app id
_visual_ids = {}  # visualId -> app id


def _app(app_id):
    app = _apps.get(app_id)
    if app is None:
        app = _apps[app_id] = {
            'config_id': uuid.uuid4().hex[:12],
            'settings': dict(DEFAULT_SETTINGS),
            'sessions': [],
            'records': [],
            'visual_connects': [],
            'visual_uploads': [],
        }
    return app


def _payload(req):
    body = req.body
    if body and req.headers.get('Content-Encoding', '').lower() == 'deflate':
        body = zlib.decompress(body)
    return json.loads(body.decode('utf-8')) if body else None


def _settings_reply(app):
    body = dict(app['settings'])
    body['server_timestamp'] = int(time.time() * 1000)
    return {'method': 'config', 'config_id': app['config_id'], 'body': body}


def _error(status, message):
    return Reply(json.dumps({'status': 0, 'message': message}), status)


# the visual routes first: their paths would also match the app-id patterns below
@route(COLLECTOR_PORT, 'POST', r'/android/v1/visual/connect')
def visual_connect(req):
    request = _payload(req) or {}
    app_id = req.query.get('appId', '')
    code = str(request.get('code', ''))
    app = _app(app_id)
    app['visual_connects'].append(request)
    if _codes.get(code) != app_id:
        return {'status': 0, 'message': 'invalid verification code', 'visualId': ''}
    del _codes[code]
    visual_id = uuid.uuid4().hex
    _visual_ids[visual_id] = app_id
    return {'status': 1, 'message': 'connected', 'visualId': visual_id}


@route(COLLECTOR_PORT, 'POST', r'/android/v1/visual/upload')
def visual_upload(req):
    upload = _payload(req) or {}
    app_id = req.query.get('appId', '')
    if _visual_ids.get(upload.get('visualId')) != app_id:
        return {'status': 0, 'message': 'not connected: enter a verification code first'}
    app = _app(app_id)
    app['visual_uploads'].append({'type': req.query.get('type'), 'dataId': req.query.get('dataId'),
                                  'upload': upload})
    return {'status': 1, 'message': 'uploaded %d views of %s' % (len(upload.get('layout') or []),
                                                               upload.get('className') or 'the page')}


@route(COLLECTOR_PORT, 'POST', r'/android/v1/([^/]+)/connect')
def connect(req, app_id):
    records = _payload(req)
    if not isinstance(records, list):
        return _error(415, 'a JSON array of records is expected')
    app = _app(app_id)
    app['sessions'].extend(records)
    return _settings_reply(app)


@route(COLLECTOR_PORT, 'POST', r'/android/v1/([^/]+)/event/([^/]+)')
def event(req, app_id, config_id):
    records = _payload(req)
    if not isinstance(records, list):
        return _error(415, 'a JSON array of records is expected')
    app = _app(app_id)
    for record in records:
        app['records'].append({'config_id': config_id, 'record': record})
    return _settings_reply(app)


@route(COLLECTOR_PORT, 'GET', r'/location')
def location(req):
    ip = (req.headers.get('X-Forwarded-For') or '127.0.0.1').split(',')[0].strip()
    local = ip.startswith('127.') or ip == '::1'
    return {'ip': ip, 'country': 'local' if local else '', 'isp': 'loopback' if local else ''}


@route(COLLECTOR_PORT, 'POST', r'/collector/codes')
def issue_code(req):
    app_id = req.query.get('appId', '')
    code = '%06d' % secrets.randbelow(1000000)
    while code in _codes:
        code = '%06d' % secrets.randbelow(1000000)
    _codes[code] = app_id
    return {'code': code}


@route(COLLECTOR_PORT, 'POST', r'/collector/settings')
def change_settings(req):
    app = _app(req.query.get('appId', ''))
    app['settings'].update(req.json())
    return _settings_reply(app)


@route(COLLECTOR_PORT, 'GET', r'/collector/kept')
def kept(req):
    app = _app(req.query.get('appId', ''))
    return {k: app[k] for k in ('config_id', 'sessions', 'records', 'visual_connects', 'visual_uploads')}
