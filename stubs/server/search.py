"""Stand-in for the app's backend (stubs/, not the real one): search and hot words, on port 8012.

Search looks the word up in the services offered in the region (category 01), the guides (02), the
news (03) and the subjects (04) of data.json, a page at a time: startNo is the offset of the page's
first hit (0, then 0 + size, as the app's category screen counts); a word that matches nothing
in the categories asked gets no categories. Hot words are ranked per region by how often they
were searched: the counts of data.json plus every word committed since; each user's committed
words are kept as their search history.
"""
import backend as b
from backend import DATA, Fail, api, link, ok, s

SEARCH = 8012
CATEGORIES = ('01', '02', '03', '04')

counts = {region: dict(words) for region, words in DATA['hotWords'].items()}


def region_of(code):
    """The region whose hot words a code names: the province, or a city."""
    city = b.city_of(code)
    if city not in b.CITY_NAMES:
        raise Fail('区域编码不存在')
    return city


def hits(req, category, word, city):
    if category == '01':
        return [{'serviceId': x['id'], 'serviceName': x['name'], 'title': x['name'],
                 'serviceImg': link(req, '/img/static/service_%d.png' % x['id']),
                 'url': b.service_url(req, x), 'level': x['level'], 'type': x['type'],
                 'status': x['status'], 'department': x['dept'], 'regionName': ''}
                for x in DATA['services'] if b.in_city(x, city) and (word in x['name'] or word in x['intro'])]
    if category == '02':
        return [{'title': x['title'], 'department': x['dept'], 'url': link(req, '/h5/guide/%d' % x['id']),
                 'regionName': b.CITY_NAMES[x['region']] if x['region'] != DATA['province']['code'] else ''}
                for x in DATA['guides'] if x['region'] in (city, DATA['province']['code'])
                and (word in x['title'] or word in x['dept'])]
    if category == '03':
        return [{'title': x['title'], 'url': link(req, '/h5/news/%d' % x['id'])}
                for x in sorted(DATA['news'], key=lambda x: x['time'], reverse=True)
                if b.in_city(x, city) and (word in x['title'] or word in x['excerpter'])]
    return [{'title': x['name'], 'url': link(req, '/h5/subject/%d' % x['id'])}
            for x in DATA['subjects'] if b.in_city(x, city) and word in x['name']]


@api(SEARCH, 'POST', r'/app_api/search/search')
def search(req):
    form = b.body(req)
    word = s(form.get('word'))
    if not word:
        raise Fail('请输入搜索内容')
    wanted = [c.strip() for c in s(form.get('categoryCode')).split(',') if c.strip()]
    if not wanted or any(c not in CATEGORIES for c in wanted):
        raise Fail('搜索分类错误')
    size, start = b.num(form.get('size'), 0), b.num(form.get('startNo'), -1)
    if size <= 0 or start < 0:
        raise Fail('参数错误')
    city = region_of(form.get('regionCode'))
    found = {c: hits(req, c, word, city) for c in wanted}
    if not any(found.values()):  # nothing matches: no categories at all, the app's empty view
        return ok({'results': []})
    return ok({'results': [{'categoryCode': c, 'hits': found[c][start:start + size]} for c in wanted]})


@api(SEARCH, 'GET', r'/app_api/search/getHotWords')
def hot_words(req):
    region = region_of(req.query.get('regionCode'))
    ranked = sorted((counts.get(region) or counts[DATA['province']['code']]).items(), key=lambda w: (-w[1], w[0]))
    words = [w for w, _ in ranked][:DATA['hotWordCount'] + 1]
    return ok({'hotWordFirst': words[0] if words else '', 'hotWordList': ','.join(words[1:])})


@api(SEARCH, 'POST', r'/app_api/search/commitHotWord')
def commit_word(req):
    form = b.body(req)
    word = s(form.get('word'))
    if not word:
        raise Fail('搜索词不能为空')
    if len(word) > 30:
        raise Fail('搜索词过长')
    region = region_of(form.get('regionCode'))
    words = counts.setdefault(region, {})
    words[word] = words.get(word, 0) + 1
    account = b.accounts.get(s(form.get('userId')))
    if account is not None:
        account['searches'] = ([word] + [w for w in account['searches'] if w != word])[:20]
    return ok(words[word])
