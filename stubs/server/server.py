# A small stand-in for the app's own server, used by the tests and the start command.
# Usage: python3 server.py PORT   (0 picks a free port; the port is printed first).
# It loads data.sql into SQLite, builds kaoyan.db / kaoyanDB.zip from those tables, and answers
# the app's files and SOAP (ASMX, SOAP 1.1) methods from the tables and what clients send.
import io, json, os, sqlite3, struct, sys, tempfile, threading, time, zipfile, zlib
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
db = sqlite3.connect(':memory:', check_same_thread=False)
db.executescript(open(os.path.join(HERE, 'data.sql'), encoding='utf-8').read())
lock = threading.Lock()

KAOYAN_SQL = """
CREATE TABLE k.word(w_id INTEGER, w_word TEXT, w_soundmark TEXT, w_mean TEXT, w_example TEXT, w_unit INTEGER);
INSERT INTO k.word SELECT w_id, w_word, w_soundmark, w_mean,
  (SELECT ifnull(group_concat(e_id, '@'), '') FROM (SELECT e_id FROM Example e WHERE e.w_id = w.w_id ORDER BY e_id)),
  w_unit FROM word w ORDER BY w_id;
CREATE TABLE k.Example(e_id INTEGER, e_english TEXT, e_chinese TEXT, e_like_num TEXT, e_dislike_num TEXT, e_from TEXT);
INSERT INTO k.Example SELECT e_id, e_english, e_chinese, e_like_num, e_dislike_num, e_from FROM Example ORDER BY e_id;
CREATE TABLE k.UnitNumWord(v_id INTEGER, u_unit INTEGER, u_num INTEGER, u_word TEXT);
INSERT INTO k.UnitNumWord SELECT 3, w_unit, count(*), group_concat(w_word, '#')
  FROM (SELECT w_unit, w_word FROM word ORDER BY w_unit, w_id) GROUP BY w_unit ORDER BY w_unit;
CREATE TABLE k.SplitWord(s_word TEXT, s_type INTEGER, s_long INTEGER);
INSERT INTO k.SplitWord SELECT s_word, s_type, s_long FROM SplitWord;
"""


def build_zip():
    buf = io.BytesIO()
    with tempfile.TemporaryDirectory(prefix='wordsKY-server-') as tmp:
        path = os.path.join(tmp, 'kaoyan.db')
        db.execute('ATTACH DATABASE ? AS k', (path,))
        db.executescript(KAOYAN_SQL)
        db.execute('DETACH DATABASE k')
        with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
            z.write(path, 'kaoyan.db')
    return buf.getvalue()


ZIP = build_zip()
# MPEG-1 Layer III, 128 kbps, 44.1 kHz, mono, no padding: 417-byte frames of silence.
MP3 = (b'\xff\xfb\x90\xc0' + bytes(413)) * 24


def png(rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    w, h = 64, 40
    raw = (b'\x00' + bytes(rgb) * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def fake_apk(path):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w') as z:
        z.writestr('README.txt', 'Unsigned placeholder for %s; not an installable APK.\n' % path)
    return buf.getvalue()


def q(sql, *args):
    with lock:
        return db.execute(sql, args).fetchall()


def run(sql, *args):
    with lock:
        db.execute(sql, args)
        db.commit()


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def ok(info):
    return {'result': 'true', 'info': info}


def no(info):
    return {'result': 'false', 'info': info}


def user(email):
    return (email or '') and q('SELECT * FROM Users WHERE u_email=?', email)


def as_int(s, default=0):
    try:
        return int(s)
    except (TypeError, ValueError):
        return default


def collected(email, limit=-1, offset=0):
    rows = q('SELECT s.s_id, s_english, s_chinese, s_from, s_image,'
             ' (SELECT count(DISTINCT u_email) FROM Collect x WHERE x.s_id=s.s_id), c_time'
             ' FROM Collect c JOIN Sentence s ON s.s_id=c.s_id WHERE c.u_email=?'
             ' ORDER BY c_time DESC, c_id DESC LIMIT ? OFFSET ?', email, limit, offset)
    keys = ('s_id', 's_english', 's_chinese', 's_from', 's_image', 's_collect_num', 'c_time')
    return [dict(zip(keys, map(str, r))) for r in rows]


# SOAP methods: each takes the parameter dict and returns the JSON object to answer.
def Login(p):
    r = q('SELECT 1 FROM Users WHERE u_email=? AND lower(u_password)=lower(?)', p.get('email', ''), p.get('password', ''))
    return ok('登录成功') if r and p.get('email') else no('账号或密码错误')


def Register(p):
    email = p.get('u_email', '').strip()
    if not email or not p.get('u_password'):
        return no('邮箱和密码不能为空')
    if user(email):
        return no('该邮箱已被注册')
    run('INSERT INTO Users VALUES (?,?,?,?,?,?,\'\',?,?,?)', email, p.get('u_password', '').lower(), p.get('u_sex', ''),
        p.get('u_english_name', ''), p.get('u_type', ''), p.get('u_address', ''), p.get('u_mphone', ''),
        p.get('u_imei', ''), now())
    return ok('注册成功')


def GetEnglishNameBySex(p):
    r = q('SELECT e_englishName FROM EnglishName WHERE e_sex=? ORDER BY random() LIMIT 1', p.get('sex', ''))
    r = r or q('SELECT e_englishName FROM EnglishName ORDER BY random() LIMIT 1')
    return {'e_englishName': r[0][0] if r else ''}


def UserInfo(p):
    u = user(p.get('email'))
    if not u:
        return no('用户不存在')
    keys = ('u_email', 'u_password', 'u_sex', 'u_english_name', 'u_type', 'u_address', 'u_head_image', 'u_mphone')
    return {k: str(v or '') for k, v in zip(keys, u[0])}


def UpdateUserInfo(p):
    if not user(p.get('email')):
        return no('用户不存在')
    run('UPDATE Users SET u_english_name=?, u_sex=?, u_type=?, u_address=?, u_mphone=? WHERE u_email=?',
        *(p.get(k, '') for k in ('englishName', 'sex', 'type', 'address', 'mphone', 'email')))
    return ok('修改成功')


def GetWord(p):
    r = q('SELECT w_id, w_word, w_soundmark, w_mean, w_phrase, w_homoionym FROM word WHERE lower(w_word)=lower(?)',
          p.get('w_word', '').strip())
    if not r:
        return no('抱歉，未找到结果！')
    w = r[0]
    ex = '@'.join(e + '#' + c for e, c in q('SELECT e_english, e_chinese FROM Example WHERE w_id=? ORDER BY e_id', w[0]))
    return ok([{'w_id': str(w[0]), 'w_word': w[1], 'w_soundmark': w[2], 'w_mean': w[3], 'w_example': ex,
                'w_phrase': w[4] or '', 'w_homoionym': w[5] or ''}])


def SentenceByEveryday(p):
    rows = q('SELECT s_id, s_english, s_chinese, s_from, s_from_link, s_image,'
             ' (SELECT count(DISTINCT u_email) FROM Collect c WHERE c.s_id=s.s_id),'
             ' EXISTS(SELECT 1 FROM Collect c WHERE c.s_id=s.s_id AND c.u_email=?) FROM Sentence s ORDER BY s_id',
             p.get('email', ''))
    keys = ('s_id', 's_english', 's_chinese', 's_from', 's_from_link', 's_image', 's_collect_num', 'isCollect')
    return ok([dict(zip(keys, map(str, r))) for r in rows]) if rows else no('暂无每日一句')


def CollectSentence(p):
    email, sid = p.get('email', ''), p.get('sid', '')
    if not user(email) or not q('SELECT 1 FROM Sentence WHERE s_id=?', as_int(sid, -1)):
        return no('收藏失败')
    sid = as_int(sid)
    if p.get('item') == '1':
        run('DELETE FROM Collect WHERE u_email=? AND s_id=?', email, sid)
        return ok('取消收藏成功')
    if not q('SELECT 1 FROM Collect WHERE u_email=? AND s_id=?', email, sid):
        run('INSERT INTO Collect(u_email, s_id, c_time) VALUES (?,?,?)', email, sid, now())
    return ok('收藏成功')


def UserCollectPage(p):
    count = max(as_int(p.get('count'), 10), 1)
    page = max(as_int(p.get('page'), 1), 1)
    items = collected(p.get('email', ''), count, (page - 1) * count)
    return ok(items) if items else no('暂无收藏')


def UserCollect(p):
    items = collected(p.get('email', ''))
    return ok(items) if items else no('暂无收藏')


def UpdateSentence(p):
    sid, content = p.get('sid', ''), p.get('content', '').strip()
    if not content or not q('SELECT 1 FROM Sentence WHERE s_id=?', as_int(sid, -1)):
        return no('纠错失败')
    run('INSERT INTO Correction(u_email, imei, s_id, content, r_time) VALUES (?,?,?,?,?)',
        p.get('email', ''), p.get('imei', ''), as_int(sid), content, now())
    return ok('纠错成功')


def FeedBack(p):
    if not p.get('title', '').strip() or not p.get('content', '').strip():
        return no('反馈失败')
    run('INSERT INTO FeedBack(title, u_email, type, content, imei, f_time) VALUES (?,?,?,?,?,?)',
        *(p.get(k, '') for k in ('title', 'email', 'type', 'content', 'imei')), now())
    return ok('反馈成功')


def UnitBreach(p):
    email = p.get('email', '')
    if not user(email) or as_int(p.get('v_unit'), 0) < 1:
        return no('同步失败')
    run('INSERT INTO Breach(u_email, v_id, v_unit, b_time) VALUES (?,?,?,?)', email, as_int(p.get('v_id')),
        as_int(p.get('v_unit')), p.get('b_time', '') or now())
    return ok('同步成功')


def UnitNewBreach(p):
    email = p.get('email', '')
    if not user(email):
        return no('用户不存在')
    r = q('SELECT max(v_unit) FROM Breach WHERE u_email=? AND v_id=?', email, as_int(p.get('v_id')))
    return ok(str(r[0][0] or 1))


def VersionUpdate(p):
    r = q('SELECT version_code, path FROM Version WHERE vid=? ORDER BY version_code DESC LIMIT 1', p.get('vid', ''))
    if r and r[0][0] > as_int(p.get('versionCode'), 0):
        return ok(r[0][1])
    return no('当前是最新版本')


METHODS = {f.__name__: f for f in (Login, Register, GetEnglishNameBySex, UserInfo, UpdateUserInfo, GetWord,
                                   SentenceByEveryday, CollectSentence, UserCollectPage, UserCollect,
                                   UpdateSentence, FeedBack, UnitBreach, UnitNewBreach, VersionUpdate)}
ENV = ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"'
       ' xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema">'
       '<soap:Body>%s</soap:Body></soap:Envelope>')


def local(tag):
    return tag.rsplit('}', 1)[-1]


def soap(body):
    try:
        env = ET.fromstring(body)
        call = [c for b in env if local(b.tag) == 'Body' for c in b][0]
        name = local(call.tag)
        params = {local(c.tag): (c.text or '') for c in call}
    except Exception:
        name, params = '', {}
    if name not in METHODS:
        fault = ('<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method: %s</faultstring>'
                 '</soap:Fault>' % escape(name))
        return 500, ENV % fault
    try:
        text = json.dumps(METHODS[name](params), ensure_ascii=False, separators=(',', ':'))
    except Exception as e:
        fault = '<soap:Fault><faultcode>soap:Server</faultcode><faultstring>%s</faultstring></soap:Fault>'
        return 500, ENV % (fault % escape(repr(e)))
    return 200, ENV % ('<%sResponse xmlns="http://tempuri.org/"><%sResult>%s</%sResult></%sResponse>'
                       % (name, name, escape(text), name, name))


def html_page():
    rows = q('SELECT w_word, w_soundmark, w_mean FROM word ORDER BY random() LIMIT 10')
    items = ''.join('<li><b>%s</b> %s<details><summary>看释义</summary>%s</details></li>'
                    % (escape(w), escape(s), escape(m.replace('#', '；'))) for w, s, m in rows)
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>趣味测试</title></head><body>'
            '<h1>趣味测试：你认识这些词吗？</h1><ol>%s</ol><p>共 %d 个单词，点开看释义。</p></body></html>'
            % (items, len(rows)))


def get_file(path):
    if path == 'downloads/kaoyanDB.zip':
        return ZIP, 'application/zip'
    if path.startswith('voice/') and path.endswith('.mp3'):
        if q('SELECT 1 FROM word WHERE lower(w_word)=lower(?)', path[6:-4]):
            return MP3, 'audio/mpeg'
    if path == 'FunnyTest/hsgsj.aspx':
        return html_page().encode('utf-8'), 'text/html; charset=utf-8'
    r = q('SELECT s_color FROM Sentence WHERE s_image=?', path)
    if r:
        return png(bytes.fromhex(r[0][0])), 'image/png'
    if q('SELECT 1 FROM Version WHERE path=?', path):
        return fake_apk(path), 'application/vnd.android.package-archive'
    return None, None


class Handler(BaseHTTPRequestHandler):
    def route(self):
        path = urlsplit(self.path).path
        return path[len('/server/'):] if path.startswith('/server/') else None

    def reply(self, code, data, ctype, head=False):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if not head:
            self.wfile.write(data)

    def do_GET(self, head=False):
        path = self.route()
        data, ctype = get_file(unquote(path)) if path else (None, None)
        if data is None:
            return self.reply(404, b'Not Found', 'text/plain', head)
        self.reply(200, data, ctype, head)

    def do_HEAD(self):
        self.do_GET(True)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if (self.route() or '').lower() != 'webservice.asmx':
            return self.reply(404, b'Not Found', 'text/plain')
        code, text = soap(body)
        self.reply(code, text.encode('utf-8'), 'text/xml; charset=utf-8')

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
