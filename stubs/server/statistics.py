"""Stand-in for the statistics collector (stubs/, not the real one), on STATISTICS_PORT (8070).

The app's DtStatistic posts each event's JSON body to /v2/customEventDataCollection/happenEvent;
an event without an "eventId" is refused. Each accepted event is kept, in order of arrival.
For tests:
  GET  /test/statistics/events?username=U  the events kept (those whose fields have the values
                                          that the query gives, when it gives any)
  POST /test/statistics/available         {"username": U, "available": false}: the collector
                                          answers 503 (as when it is down) to the events of user
                                          U until they are made available again
"""
import json

from main import Reply, STATISTICS_PORT, route

_events = []
_unavailable = set()  # users whose events are answered 503


@route(STATISTICS_PORT, 'POST', r'/v2/customEventDataCollection/happenEvent')
def happen_event(req):
    event = req.json()
    if not isinstance(event, dict) or not event.get('eventId'):
        return Reply(json.dumps({'success': False, 'errorDetail': 'no eventId'}), 400)
    if event.get('username') in _unavailable:
        return Reply(json.dumps({'success': False, 'errorDetail': 'collector unavailable'}), 503)
    _events.append(event)
    return {'success': True, 'data': len(_events)}


@route(STATISTICS_PORT, 'GET', r'/test/statistics/events')
def events(req):
    return [e for e in _events if all(str(e.get(k)) == v for k, v in req.query.items())]


@route(STATISTICS_PORT, 'POST', r'/test/statistics/available')
def available(req):
    body = req.json()
    if body.get('available', True):
        _unavailable.discard(body.get('username'))
    else:
        _unavailable.add(body.get('username'))
    return {'success': True}
