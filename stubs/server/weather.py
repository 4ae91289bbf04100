"""Stand-in for the weather service the app asks (stubs/, not the real one), on WEATHER_PORT.

GET /weather_mini?city=NAME answers {status: 1000, desc: "OK", data: {city, wendu, ganmao,
yesterday, forecast[5]}} for the cities of data.json ("weather": each city's usual high and low in
spring). The forecast is worked out from the city, the date and the season, the same for the same
day; a city it doesn't know gets {status: 1002, desc: "invilad-citykey"}.
"""
import hashlib
from datetime import date, datetime, timedelta

from backend import DATA, s
from main import WEATHER_PORT, route

SEASON = (-10, -7, 0, 6, 11, 15, 17, 16, 11, 5, -2, -8)  # against spring, by month
WEEKDAYS = '一二三四五六日'


def day_weather(city, day):
    base_high, base_low = DATA['weather'][city]
    seed = hashlib.md5(('%s%s' % (city, day.isoformat())).encode('utf-8')).digest()
    shift = SEASON[day.month - 1] + seed[0] % 7 - 3
    kind = DATA['weatherTypes'][seed[1] % len(DATA['weatherTypes'])]
    rain = 2 if '雨' in kind else 0
    return {'date': '%d日星期%s' % (day.day, WEEKDAYS[day.weekday()]),
            'high': '高温 %d℃' % (base_high + shift - rain), 'low': '低温 %d℃' % (base_low + shift - rain),
            'fengxiang': DATA['winds'][seed[2] % len(DATA['winds'])], 'fengli': '%d级' % (1 + seed[3] % 4),
            'type': kind}


def degrees(text):
    return int(text.split()[1].rstrip('℃'))


@route(WEATHER_PORT, 'GET', r'/weather_mini')
def weather(req):
    name = s(req.query.get('city'))
    if name == DATA['province']['name']:
        name = DATA['province']['weatherCity']
    city = name if name in DATA['weather'] else name + '市'
    if city not in DATA['weather']:
        return {'desc': 'invilad-citykey', 'status': 1002}
    today = date.today()
    forecast = [day_weather(city, today + timedelta(days=i)) for i in range(5)]
    yesterday = day_weather(city, today - timedelta(days=1))
    yesterday = {'date': yesterday['date'], 'high': yesterday['high'], 'low': yesterday['low'],
                 'fx': yesterday['fengxiang'], 'fl': yesterday['fengli'], 'type': yesterday['type']}
    high, low = degrees(forecast[0]['high']), degrees(forecast[0]['low'])
    hour = datetime.now().hour
    now = low + (high - low) * (hour - 5) // 10 if 5 <= hour <= 15 else low + (high - low) // 3
    if high - low >= 10 or low <= 0:
        advice = '昼夜温差较大，较易发生感冒，请适当增减衣服。'
    elif '雨' in forecast[0]['type']:
        advice = '天气转凉，空气湿度较大，易发生感冒，出门请带好雨具。'
    else:
        advice = '天气舒适，不易发生感冒。'
    return {'data': {'yesterday': yesterday, 'city': city.rstrip('市'), 'forecast': forecast,
                     'ganmao': advice, 'wendu': str(now)},
            'status': 1000, 'desc': 'OK'}
