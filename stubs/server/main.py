#!/usr/bin/env python3
"""Stand-in for the servers the app talks to, which can't be had here (stubs/, not the real ones).

One process on this machine only (127.0.0.1). Each module in this folder registers its routes with
`route()`; a request is answered from the module's own state, never from a canned reply.

    python3 stubs/server/main.py [--host 127.0.0.1]

Ports: the app's backend on 8002, 8003, 8006, 8012 and 8088 (RetrofitUtil), the weather service on
8090, the statistics collector on 8070, the monitoring agent's collector on 8060.
"""
import argparse
import importlib
import json
import os
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

BACKEND_PORTS = (8002, 8003, 8006, 8012, 8088)
WEATHER_PORT = 8090
STATISTICS_PORT = 8070
COLLECTOR_PORT = 8060

_routes = []  # (ports, method, compiled pattern, handler)
_lock = threading.RLock()  # handlers change shared state under this lock


def route(ports, method, pattern):
    """Registers handler(request, *groups) for method and a path regex (full match) on ports."""
    if isinstance(ports, int):
        ports = (ports,)
    compiled = re.compile(pattern)

    def register(fn):
        _routes.append((tuple(ports), method.upper(), compiled, fn))
        return fn
    return register


class Request:
    def __init__(self, handler, port, method):
        parts = urlsplit(handler.path)
        self.port = port
        self.method = method
        self.path = parts.path
        self.query = {k: v[-1] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        self.headers = handler.headers
        length = int(handler.headers.get('Content-Length') or 0)
        self.body = handler.rfile.read(length) if length else b''
        if handler.headers.get('Transfer-Encoding', '').lower() == 'chunked':
            self.body = _read_chunked(handler.rfile)

    def json(self):
        if not self.body:
            return {}
        return json.loads(self.body.decode('utf-8'))

    def text(self):
        return self.body.decode('utf-8')


def _read_chunked(stream):
    """The body of a request sent in chunks (Transfer-Encoding: chunked)."""
    body = b''
    while True:
        size = int(stream.readline().split(b';')[0].strip() or b'0', 16)
        if size == 0:
            while stream.readline().strip():  # trailers up to the blank line
                pass
            return body
        body += stream.read(size)
        stream.readline()


class Reply:
    def __init__(self, body=b'', status=200, content_type='application/json; charset=utf-8', headers=None):
        self.body = body if isinstance(body, bytes) else body.encode('utf-8')
        self.status = status
        self.content_type = content_type
        self.headers = headers or {}


def _make_handler(port):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = 'HTTP/1.1'

        def _serve(self, method):
            req = Request(self, port, method)
            for ports, m, pattern, fn in _routes:
                if port in ports and m == method:
                    match = pattern.fullmatch(req.path)
                    if match:
                        try:
                            with _lock:
                                result = fn(req, *match.groups())
                        except Exception as e:  # a handler's fault is the server's 500, as a real one
                            result = Reply(json.dumps({'success': False, 'errorDetail': str(e)}), 500)
                        self._send(result)
                        return
            self._send(Reply(json.dumps({'success': False, 'errorDetail': 'not found: ' + req.path}), 404))

        def _send(self, result):
            if not isinstance(result, Reply):
                result = Reply(json.dumps(result, ensure_ascii=False))
            self.send_response(result.status)
            self.send_header('Content-Type', result.content_type)
            self.send_header('Content-Length', str(len(result.body)))
            for k, v in result.headers.items():
                self.send_header(k, v)
            self.end_headers()
            self.wfile.write(result.body)

        def do_GET(self):
            self._serve('GET')

        def do_POST(self):
            self._serve('POST')

        def do_PUT(self):
            self._serve('PUT')

        def do_DELETE(self):
            self._serve('DELETE')

        def log_message(self, fmt, *args):
            if os.environ.get('STUB_LOG'):
                sys.stderr.write('%d %s\n' % (port, fmt % args))
    return Handler


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--host', default='127.0.0.1')
    args = parser.parse_args()
    here = os.path.dirname(os.path.abspath(__file__))
    sys.path.insert(0, here)
    sys.modules.setdefault('main', sys.modules[__name__])
    for name in sorted(os.listdir(here)):
        if name.endswith('.py') and name != 'main.py':
            importlib.import_module(name[:-3])
    ports = sorted(set(BACKEND_PORTS + (WEATHER_PORT, STATISTICS_PORT, COLLECTOR_PORT)))
    servers = [ThreadingHTTPServer((args.host, p), _make_handler(p)) for p in ports]
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print('stub server on %s ports %s' % (args.host, ' '.join(map(str, ports))), flush=True)
    servers[0].serve_forever()


if __name__ == '__main__':
    main()
