#!/usr/bin/env python3
"""tvserver.py - stand-in for the mobile-TV client's content servers (setup, channel list, EPG, VoD,
subscriptions, stream status, slideshow, interactivity, vote / quiz answers, chat feedback and the NET
logger), over the documents in stubs/server/. HTTP GET on 127.0.0.1 only; one log line per request on
stdout. Its routing table and documents are described in stubs/TVSERVER.md.

Usage: python3 stubs/tvserver.py [PORT ...]      (default 8080; add 80 for the NET logger)
"""

import argparse
import calendar
import os
import signal
import sys
import threading
import time
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.join(HERE, "server")

SLOT_MS = 30 * 60 * 1000
EPG_BEFORE_MS = 6 * 3600 * 1000
EPG_AFTER_MS = 30 * 3600 * 1000

NET_LOG = "/static-www/as/log.jsp"
NS = ' xmlns:mtv="urn:x-mtv" xmlns:xlink="http://www.w3.org/1999/xlink"'
XML_DECL = '<?xml version="1.0" encoding="UTF-8"?>\n'

# channel id -> False (unsubscribed), changed by /unsubscribe?channel=N
_subscriptions = {}
# poll -> {choice: count}: the vote / quiz answers received since start-up
_answers = {}
_sub_lock = threading.Lock()
_out_lock = threading.Lock()


def now_ms():
    return int(time.time() * 1000)


def esc(s):
    return (str(s).replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace('"', "&quot;"))


def one_line(s):
    return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t")


def read_file(rel):
    with open(os.path.join(ROOT, rel), "rb") as f:
        return f.read()


def channels():
    """[(content id, name, menu id)] from the sample channel list (ecds)."""
    result = []
    root = ET.fromstring(read_file("ecds"))

    def walk(elem, menu_id):
        for child in elem:
            if child.tag == "menu":
                walk(child, child.get("id"))
            elif child.tag == "content" and child.get("id"):
                result.append((child.get("id"), child.get("name") or ("Channel " + child.get("id")), menu_id))
    walk(root, None)
    return result


def client_offset_s(ms):
    """The client's own zone (ServerSettings: GMT+01:00; UrlEncoder.toLocalCalendar: GMT+02:00 from
    the last Sunday of March to the day before the last Sunday of October)."""
    t = time.gmtime(ms // 1000 + 3600)
    def last_sunday(month):
        return 31 - (calendar.weekday(t.tm_year, month, 31) + 1) % 7
    summer = (4 <= t.tm_mon <= 9 or (t.tm_mon == 3 and t.tm_mday >= last_sunday(3))
              or (t.tm_mon == 10 and t.tm_mday < last_sunday(10)))
    return 7200 if summer else 3600


def hhmm(ms):
    t = time.gmtime(ms // 1000 + client_offset_s(ms))
    return "%02d:%02d" % (t.tm_hour, t.tm_min)


def ms_param(query, name):
    try:
        return int(query.get(name, [""])[0])
    except ValueError:
        return None


def programmes(query):
    """The programmes that overlap start_time..stop_time (epoch ms, as the client sends them),
    or, without them, those from EPG_BEFORE_MS before now to EPG_AFTER_MS after now."""
    only_channel = query.get("channel_id", [None])[0]
    now = now_ms()
    begin, end = ms_param(query, "start_time"), ms_param(query, "stop_time")
    if begin is None or end is None or end < begin or end - begin > 3 * 24 * 3600 * 1000:
        begin, end = now - EPG_BEFORE_MS, now + EPG_AFTER_MS
    first = begin // SLOT_MS * SLOT_MS
    last = end + 1
    chans = channels()
    if only_channel and any(c[0] == only_channel for c in chans):
        chans = [c for c in chans if c[0] == only_channel]
    for cid, name, _menu in chans:
        start = first
        while start < last:
            stop = start + SLOT_MS
            yield (cid, name, "%s %s" % (name, hhmm(start)),
                   "%s from %s to %s" % (name, hhmm(start), hhmm(stop)), start, stop)
            start = stop


def epg_mtv(query):
    """EpgImporter: <mtv><EPG><channel id><program title description start stop/>."""
    out = [XML_DECL, "<mtv version=\"1.0\">\n  <EPG>\n"]
    current = None
    for cid, _name, title, desc, start, stop in programmes(query):
        if cid != current:
            if current is not None:
                out.append("    </channel>\n")
            out.append('    <channel id="%s">\n' % esc(cid))
            current = cid
        out.append('      <program title="%s" description="%s" start="%d" stop="%d"/>\n'
                   % (esc(title), esc(desc), start, stop))
    if current is not None:
        out.append("    </channel>\n")
    out.append("  </EPG>\n</mtv>\n")
    return "".join(out)


def epg_app_server(query):
    """EpgParser (inside <app_server_mtv>): <epg_info><program channel_id program_name
    description start_time stop_time genre/>."""
    out = [XML_DECL, "<app_server_mtv>\n  <server_time>%d</server_time>\n  <epg_info>\n" % now_ms()]
    for cid, name, title, desc, start, stop in programmes(query):
        out.append('    <program channel_id="%s" program_name="%s" description="%s" start_time="%d" '
                   'stop_time="%d" genre="%s"/>\n' % (esc(cid), esc(title), esc(desc), start, stop,
                                                       esc(name.lower())))
    out.append("  </epg_info>\n</app_server_mtv>\n")
    return "".join(out)


def subscription_doc():
    """subscription.xml with the subscriptions changed since start-up applied."""
    data = read_file("subscription.xml")
    with _sub_lock:
        state = dict(_subscriptions)
    if not state:
        return data
    root = ET.fromstring(data)
    for ch in root.iter("channel"):
        sub = state.get(ch.get("id"))
        if sub is not None:
            ch.set("subscribed", "true" if sub else "false")
            ch.set("subscribe", "false" if sub else "true")
            ch.set("unsubscribe", "true" if sub else "false")
    return (XML_DECL + ET.tostring(root, encoding="unicode") + "\n").encode("utf-8")


def dialog(title, line):
    return ('  <userDialog>\n    <svg viewBox="0 0 176 170" leftKey="" rightKey="OK">\n'
            '      <rect x="0" y="0" width="176" height="170" fill="#FFFFFF" stroke="#000000"/>\n'
            '      <text x="6" y="16" font-size="medium" font-weight="bold" fill="#000000">%s</text>\n'
            '      <text x="6" y="36" fill="#000000">%s</text>\n'
            '      <rightsoftkey name="OK"><mtv:closeDialog/></rightsoftkey>\n'
            '    </svg>\n  </userDialog>\n' % (esc(title), esc(line)))


def subscribe_doc(query):
    chans = {c[0]: c for c in channels()}
    head = XML_DECL + "<mtv version=\"1.0\"%s>\n" % NS
    if "folder" in query:
        fid = query["folder"][0]
        return (head + '  <subscription>\n    <folder id="%s" subscribed="false" subscribe="true" '
                'unsubscribe="false"/>\n  </subscription>\n' % esc(fid)
                + dialog("Unsubscribed", "Package %s cancelled" % fid) + "</mtv>\n")
    if "channel_id" in query:  # subscribe: not paid, so nothing changes
        cid, sub = query["channel_id"][0], None
    elif "channel" in query:
        cid, sub = query["channel"][0], False
    else:
        return head + '  <error code="400" description="channel_id, channel or folder missing"/>\n</mtv>\n'
    if cid not in chans:
        return head + '  <error code="404" description="Unknown channel %s"/>\n</mtv>\n' % esc(cid)
    if sub is not None:
        with _sub_lock:
            _subscriptions[cid] = sub
    _cid, name, menu = chans[cid]
    current = {"subscribed": "false", "subscribe": "true", "unsubscribe": "false"}
    for ch in ET.fromstring(subscription_doc()).iter("channel"):
        if ch.get("id") == cid:
            current.update((k, ch.get(k)) for k in current if ch.get(k) is not None)
    subscribed = current["subscribed"] == "true"
    flags = " ".join('%s="%s"' % (k, esc(v)) for k, v in current.items())
    channel = '<channel id="%s" %s visible="true"/>' % (esc(cid), flags)
    if menu is not None:  # keep the channel in its ECDS menu folder
        channel = '<folder id="%s">%s</folder>' % (esc(menu), channel)
    return (head + "  <subscription>\n    %s\n  </subscription>\n" % channel
            + (dialog("Unsubscribed", "%s is no longer subscribed" % name) if sub is False
               else dialog("Subscribed", "You can watch %s" % name) if subscribed
               else dialog("Not subscribed", "%s is not paid for" % name))
            + "</mtv>\n")


def result_doc(query):
    """result.xml with each choice's share of the answers to this poll, this one counted."""
    if "poll" in query:  # a vote: ?poll=song&choice=B
        poll, choice = query["poll"][0], query.get("choice", [""])[0]
    else:  # a quiz link: ?quiz1=A
        poll, choice = next(((k, v[0]) for k, v in query.items() if k != "UID"), ("", ""))
    with _sub_lock:
        counts = _answers.setdefault(poll, {})
        counts[choice] = counts.get(choice, 0) + 1
        total = sum(counts.values())
        figures = ", ".join("%s %d" % (c, round(100.0 * n / total)) for c, n in sorted(counts.items()))
    return read_file("result.xml").replace(b"@RESULTS@", esc(figures).encode("utf-8"))


class Server(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 32


class Handler(BaseHTTPRequestHandler):
    server_version = "tvserver/1.0"
    note = ""

    def log_request(self, code="-", size="-"):
        target = getattr(self, "path", "") or ""
        parts = urlsplit(target)
        shown = unquote(parts.path, errors="replace")
        if parts.query:
            shown += "?" + unquote(parts.query, errors="replace")
        ts = time.strftime("%H:%M:%S", time.localtime()) + ".%03d" % (int(time.time() * 1000) % 1000)
        line = "%s :%d %s %s -> %s%s" % (ts, self.server.server_address[1], self.command or "-",
                                         one_line(shown), code, (" " + self.note) if self.note else "")
        with _out_lock:
            sys.stdout.write(line + "\n")
            sys.stdout.flush()

    def log_error(self, *args):
        pass

    def log_message(self, *args):
        pass

    def reply(self, body, ctype="text/xml; charset=utf-8", code=200, note=""):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.note = note
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Cache-Control", "no-cache")
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        parts = urlsplit(self.path)  # also copes with an absolute URI in the request line
        path = unquote(parts.path) or "/"
        query = parse_qs(parts.query, keep_blank_values=True)
        try:
            if path == "/epg" and "cmd" in query:
                # ContentSwitcher sends its cmd=navigate to the EPG location too: no guide in that answer
                return self.reply(XML_DECL + '<mtv version="1.0"/>\n', note="command to the EPG location")
            if path == "/epg":
                return self.reply(epg_mtv(query), note="generated EPG (EpgImporter)")
            if path == "/epg-as":
                return self.reply(epg_app_server(query), note="generated EPG (EpgParser)")
            if path == "/subscription.xml":
                return self.reply(subscription_doc(), note="subscription.xml")
            if path in ("/subscribe", "/unsubscribe"):
                return self.reply(subscribe_doc(query), note="generated subscription answer")
            if path == "/answer":
                return self.reply(self.substitute(result_doc(query)), note="result.xml")
            if path == "/chat":
                return self.reply(XML_DECL + '<mtv version="1.0"/>\n', note="chat")
            if path == NET_LOG:
                return self.reply(b"", ctype="text/plain", note="log line")
            self.serve_file(path)
        except Exception as e:  # keep serving; say what broke on stderr
            sys.stderr.write("tvserver: error for %s: %r\n" % (self.path, e))
            self.note = "error: %s" % e
            self.send_error(500)

    def substitute(self, data):
        data = data.replace(b"@NOW_MS@", str(now_ms()).encode())
        # the documents name 127.0.0.1:8080; a server on another port names itself
        return data.replace(b"127.0.0.1:8080", ("127.0.0.1:%d" % self.server.server_port).encode())

    def serve_file(self, path):
        rel = os.path.normpath(path.lstrip("/"))
        if rel.startswith("..") or os.path.isabs(rel) or rel == ".":
            self.note = "not found"
            return self.send_error(404)
        full = os.path.join(ROOT, rel)
        if not os.path.isfile(full) and os.path.isfile(full + ".xml"):
            full, rel = full + ".xml", rel + ".xml"
        if not os.path.isfile(full):
            self.note = "not found"
            return self.send_error(404)
        with open(full, "rb") as f:
            data = f.read()
        if full.endswith(".png"):
            return self.reply(data, ctype="image/png", note=rel)
        self.reply(self.substitute(data), note=rel)


def main():
    ap = argparse.ArgumentParser(description="Stand-in HTTP server for the mobile-TV client.")
    ap.add_argument("ports", nargs="*", type=int, default=[8080],
                    help="ports to listen on, all on 127.0.0.1 (default 8080; add 80 for the NET logger)")
    args = ap.parse_args()

    servers = []
    for port in dict.fromkeys(args.ports):
        try:
            srv = Server(("127.0.0.1", port), Handler)
        except OSError as e:
            sys.stderr.write("tvserver: cannot listen on 127.0.0.1:%d: %s\n" % (port, e))
            for s in servers:
                s.server_close()
            return 1
        servers.append(srv)

    for srv in servers:
        threading.Thread(target=srv.serve_forever, daemon=True).start()
    sys.stderr.write("tvserver: serving %s on %s\n" % (
        ROOT, ", ".join("http://127.0.0.1:%d/" % s.server_address[1] for s in servers)))
    sys.stderr.flush()

    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *a: stop.set())
    signal.signal(signal.SIGINT, lambda *a: stop.set())
    while not stop.wait(1.0):
        pass
    for srv in servers:
        srv.shutdown()
        srv.server_close()
    sys.stderr.write("tvserver: stopped\n")
    return 0


if __name__ == "__main__":
    sys.exit(main())
