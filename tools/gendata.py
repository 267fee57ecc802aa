#!/usr/bin/env python3
"""Writes the game's data files under src/main/resources/res in the layouts the readers define.

Run from the project root: python3 tools/gendata.py
Paths follow Util.label(dir, name, kind): /res/<dir>/<name>.<ext>, ext by kind (png, bin, dat, mid).
All numbers are big-endian, strings are Java modified UTF-8 (DataOutputStream.writeUTF).
"""
import os
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'res')
EXT = ['png', 'bin', 'dat', 'mid']


class W:
    """DataOutputStream-like byte writer."""

    def __init__(self):
        self.b = bytearray()

    def byte(self, v):
        self.b += struct.pack('>b', v)
        return self

    def ubyte(self, v):
        self.b += struct.pack('>B', v)
        return self

    def bool(self, v):
        return self.byte(1 if v else 0)

    def short(self, v):
        self.b += struct.pack('>h', v)
        return self

    def int(self, v):
        self.b += struct.pack('>i', v)
        return self

    def utf(self, s):
        data = s.encode('utf-8')  # no NUL or supplementary characters in this data
        self.b += struct.pack('>H', len(data)) + data
        return self

    def raw(self, data):
        self.b += data
        return self


def pack(entries):
    """ResourcePack layout: short N; N x {short id, short length}; the bodies in the same order."""
    w = W().short(len(entries))
    for eid, body in entries:
        w.short(eid).short(len(body))
    for _, body in entries:
        w.raw(bytes(body))
    return w.b


def png(width, height, rgb=(96, 96, 96)):
    """A blank placeholder: one solid colour, opaque."""
    row = b'\x00' + bytes(rgb) * width
    raw = row * height
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def put(folder, name, kind, data):
    path = os.path.join(ROOT, str(folder), name + '.' + EXT[kind])
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(bytes(data))


# ---------------------------------------------------------------- settings (Resources / Engine)

def settings():
    """Engine layout: byte count, then count x {UTF key, UTF value}."""
    pairs = [
        ('tick', '50'),
        ('gtype', '1'),
        ('map', '0'),
        ('lead', '50'),
        ('gold', '200'),
        ('fristFlash', '1'),
        ('exptime', '1'),
        ('openJuqing', 'false'),
        ('openDuck', 'false'),
        ('crealMode', 'false'),
        ('loadResData', 'false'),
        ('editable', 'true'),
        ('exptimefactor', '10'),
        ('exprefactor', '50'),
        ('maxlevel', '10'),
    ]
    w = W().byte(len(pairs))
    for k, v in pairs:
        w.utf(k).utf(v)
    put(6, 'config', 2, w.b)


def strings(name, items):
    """Resources.loadTips/loadNameLib layout: short count, then the strings."""
    w = W().short(len(items))
    for item in items:
        w.utf(item)
    put(6, name, 2, w.b)


def tipLib():
    strings('tipLib', ['提示', '获得物品', '任务'])


def namelib():
    strings('namelib', ['吴平', '小禾', '石头', '商人', '村长', '野狼'])


# ---------------------------------------------------------------- scripts (ScriptEngine)

OPS = {'+': 1, '-': 2, '*': 3, '/': 4, '>': 5, '<': 6, '>=': 8, '<=': 9, '!=': 10,
       '!': 11, '&&': 12, '||': 13, '(': 14, ')': 15, '==': 16}


def expr(e, scope, calls):
    """ExprList: byte n, n Tokens. e is a str of space-separated tokens, an int, a call tuple
    ('call', id, *args) or a list of these. Names are locals (scope[0]) before globals (scope[1])."""
    toks = []
    for part in e if isinstance(e, list) else [e]:
        if isinstance(part, tuple):
            toks.append(W().byte(4).short(len(calls)))
            calls.append(stmt(part, scope, 0, 0)[0])
        elif isinstance(part, bool) or not isinstance(part, str):
            toks.append(W().byte(5).bool(part) if isinstance(part, bool) else W().byte(2).int(part))
        else:
            for t in part.split():
                toks.append(token(t, scope))
    w = W().byte(len(toks))
    for t in toks:
        w.raw(t.b)
    return w.b


def token(t, scope):
    if t in OPS:
        return W().byte(0).byte(OPS[t])
    if t.isdigit():
        return W().byte(2).int(int(t))
    if t in ('true', 'false'):
        return W().byte(5).bool(t == 'true')
    if t[0] == '"':
        return W().byte(3).utf(t.strip('"'))
    local = t in scope[0]
    return W().byte(1 if local else 6).short((scope[0] if local else scope[1]).index(t)).byte(0)


def attr(kind, index, line, rows=(), scope=None, target=None):
    """Attribute: byte type, short index, short line, byte n + n ExprLists, byte m + m call
    Attributes, then for types 2 and 3 the target Token."""
    calls = []
    body = [expr(r, scope, calls) for r in rows]
    w = W().byte(kind).short(index).short(line).byte(len(body))
    for b in body:
        w.raw(b)
    w.byte(len(calls))
    for c in calls:
        w.raw(c)
    if target is not None:
        w.raw(token(target, scope).b)
    return w.b


def stmt(s, scope, pc, line):
    """One statement tuple -> list of Attribute bytes starting at index pc:
    ('var'|'global', name[, expr]) declare; ('set', name, expr); ('call', id, *args);
    ('return'[, expr]); ('if', cond, [then][, [else]]); ('while', cond, [body])."""
    op = s[0]
    if op in ('var', 'global'):
        scope[0 if op == 'var' else 1].append(s[1])
        return [attr(2, 0, line, s[2:], scope, s[1])]
    if op == 'set':
        return [attr(3, 0, line, s[2:], scope, s[1])]
    if op == 'call':
        return [attr(4, s[1], line, s[2:], scope)]
    if op == 'return':
        return [attr(1, 0, line, s[1:], scope)]
    body = block(s[2], scope, pc + 1)
    if op == 'while':
        end = pc + len(body) + 2
        return [attr(0, end, line, [s[1]], scope)] + body + [attr(5, pc, line)]
    other = block(s[3], scope, pc + len(body) + 2) if len(s) > 3 else []
    if not other:
        return [attr(0, pc + 1 + len(body), line, [s[1]], scope)] + body
    end = pc + len(body) + 2 + len(other)
    return [attr(0, pc + len(body) + 2, line, [s[1]], scope)] + body + [attr(5, end, line)] + other


def block(stmts, scope, pc=0):
    out = []
    for s in stmts:
        out += stmt(s, scope, pc + len(out), pc + len(out) + 1)
    return out


def script(functions, main=(), globals_=()):
    """ScriptEngine.load layout: byte nFunc, nFunc x FunctionDef {short id, byte nParams, short n,
    n Attributes}, short n, n top-level Attributes. functions: [(id, [param names], [statements])].
    globals_ names globals the top-level statements declare, in order, so functions can use them."""
    glob = list(globals_)
    w = W().byte(len(functions))
    for fid, params, body in functions:
        code = block(body, (list(params), glob))
        w.short(fid).byte(len(params)).short(len(code)).raw(b''.join(code))
    code = block(main, ([], []))
    return w.short(len(code)).raw(b''.join(code)).b


def statements(stmts):
    """SendRecord block: byte version, short n, n Attributes."""
    code = block(stmts, ([], []))
    return W().byte(1).short(len(code)).raw(b''.join(code)).b


def sms():
    """short count; per record: byte type, UTF text, byte total, bool, bool, short len + statements,
    bool hasExtra [UTF extra]. Types 1/2/3 run calls 500/502/503 (MessageScreen)."""
    records = [
        (1, '开启剧情提示，查看后续剧情。', [('call', 500)], '剧情提示已开启。'),
        (2, '开启双倍经验，战斗经验翻倍。', [('call', 502, 2)], '双倍经验已开启。'),
        (3, '开启避怪功能，行走时不再遇到怪物。', [('call', 503)], '避怪功能已解锁：在工具菜单中选择避怪功能即可开启或关闭。'),
    ]
    w = W().short(len(records))
    for kind, text, code, extra in records:
        body = statements(code)
        w.byte(kind).utf(text).byte(2).bool(False).bool(False).short(len(body)).raw(body)
        w.bool(True).utf(extra)
    put(6, 'sms', 2, w.b)


# ---------------------------------------------------------------- actors (Player, HeroTable, ModeConfig, MapView, MapEntry)

ACTOR_STATS = {}  # stat key -> attrib id, filled from the attrib table below


def unit_template(kind, cls, extra, mp_mode, growth, slots, tricks):
    """Character.loadTemplate: byte type, byte class, type fields, byte mpMode, byte n growth x
    {byte stat, int growth, byte node type}, byte n slots, byte n x {short trick, byte level}."""
    w = W().byte(kind).byte(cls).raw(extra).byte(mp_mode).byte(len(growth))
    for key, value, node_type in growth:
        w.byte(ACTOR_STATS[key]).int(value).byte(node_type)
    w.byte(len(slots)).raw(b''.join(slots)).byte(len(tricks))
    for trick, level in tricks:
        w.short(trick).byte(level)
    return w.b


def npc():
    """short n; n x Player record: short id, UTF name, short mode, byte name cell, byte map,
    short x, short y, short len + unit template (len 0 = no unit). Order = save order."""
    fixed = [('miss', 5, 1), ('huomian', 5, 1), ('spirit', 6, 1), ('bone', 6, 1), ('move', 6, 1), ('fortune', 6, 1)]
    hero = lambda cls, speed, luck, weapon, hp, mp, atk, dfn: unit_template(
        0, cls, W().short(speed).short(luck).byte(1).byte(weapon).b, 1,
        [('hp', hp, 0), ('mp', mp, 0), ('attack', atk, 0), ('defense', dfn, 0)] + fixed,
        [W().short(kind).byte(0).b for kind in HERO_SLOTS], [(1, 1), (2, 2), (3, 3)])
    # enemy slot type 1 = reward {exp, gold} (Board.finish)
    wolf = unit_template(2, 1, W().short(5).short(4).b, -1,
                         [('hp', 36, 1), ('attack', 9, 1), ('defense', 4, 1), ('miss', 5, 1)],
                         [W().byte(1).short(60).short(30).b], [(1, 1)])
    actors = [
        (50, '吴平', 50, 1, 0, 60, 160, hero(1, 10, 5, 0, 40, 10, 8, 4)),
        (51, '小禾', 51, 2, -1, 0, 0, hero(2, 12, 6, 1, 32, 14, 6, 3)),
        (52, '石头', 52, 3, -1, 0, 0, hero(1, 8, 4, 2, 48, 6, 9, 5)),
        (53, '商人', 53, 0, 0, 200, 120, b''),
        (54, '村长', 54, 0, 0, 320, 200, b''),
        (55, '野狼', 55, 0, 1, 300, 160, wolf),
    ]
    w = W().short(len(actors))
    for aid, name, mode_id, cell, map_id, x, y, unit in actors:
        w.short(aid).utf(name).short(mode_id).byte(cell).byte(map_id).short(x).short(y)
        w.short(len(unit)).raw(unit)
    put(6, 'npc', 2, w.b)


def hero():
    """short n; n x {short npc id, byte team}: 1 starts in the party, 2 in the reserve."""
    heroes = [(50, 1), (51, 1), (52, 2)]
    w = W().short(len(heroes))
    for hid, team in heroes:
        w.short(hid).byte(team)
    put(6, 'hero', 2, w.b)


def mode():
    """short n; n x {short unit id, UTF image}; each image is a blank 32x48 figure in /res/1."""
    colours = {50: (200, 60, 60), 51: (60, 140, 200), 52: (140, 110, 70),
               53: (200, 180, 60), 54: (120, 120, 120), 55: (90, 90, 60)}
    w = W().short(len(colours))
    for uid, rgb in sorted(colours.items()):
        w.short(uid).utf('mode%d' % uid)
        put(1, 'mode%d' % uid, 0, png(32, 48, rgb))
    put(6, 'mode', 2, w.b)


def mapview():
    """short n; n x {short id, short map, short x, short y, 4 x short link (up, down, left, right)}."""
    w = W().short(2)
    w.short(1).short(0).short(70).short(110).short(0).short(0).short(0).short(2)
    w.short(2).short(1).short(170).short(110).short(0).short(0).short(1).short(0)
    put(6, 'mapview', 2, w.b)


def mapthree():
    """byte n; n x {byte type, short x, short y, short w, short h, byte k, k x {byte, byte}};
    the index is the map id: 0 village, 1 field, each 480x320."""
    w = W().byte(2)
    for kind in (0, 1):
        w.byte(kind).short(0).short(0).short(480).short(320).byte(0)
    put(6, 'mapthree', 2, w.b)


# ---------------------------------------------------------------- battle (Character stats, Trick, buff Sprite)

# (id, key, display name); keys are what Character.getStat takes (ItemTable.idOf matches the key).
STATS = [(1, 'attack', '攻击'), (2, 'defense', '防御'), (3, 'hp', '生命'), (4, 'mp', '法力'),
         (5, 'miss', '失误'), (6, 'huomian', '豁免'), (7, 'exp', '经验'), (8, 'speed', '速度'),
         (9, 'str', '力量'), (10, 'agi', '敏捷'), (11, 'wis', '智力'), (12, 'con', '体质'),
         (13, 'level', '等级'), (14, 'crit', '暴击'), (15, 'chp', '当前生命'), (16, 'luck', '幸运'),
         (17, 'cmp', '当前法力'), (18, 'cexp', '当前经验'), (19, 'spirit', '灵力'), (20, 'bone', '根骨'),
         (21, 'move', '身法'), (22, 'fortune', '福缘')]
ACTOR_STATS.update((key, sid) for sid, key, _ in STATS)
# Parent stats (Grid) and the stats each feeds: child value += parent value x scale.
STAT_GRIDS = {9: [(1, 2)], 12: [(3, 5)]}


def attrib():
    """ItemTable.load: byte n, n x {byte id, UTF name, UTF key}; byte n defaults, each
    bool isGrid + (grid: byte id, byte n, n x {byte id, short scale}) or (byte id)."""
    w = W().byte(len(STATS))
    for sid, key, name in STATS:
        w.byte(sid).utf(name).utf(key)
    children = {c for kids in STAT_GRIDS.values() for c, _ in kids}
    roots = [sid for sid, _, _ in STATS if sid not in children]
    w.byte(len(roots))
    for sid in roots:
        kids = STAT_GRIDS.get(sid)
        if kids is None:
            w.bool(False).byte(sid)
        else:
            w.bool(True).byte(sid).byte(len(kids))
            for cid, scale in kids:
                w.byte(cid).short(scale)
    put(6, 'attrib', 2, w.b)


def trick():
    """short n; n x Trick.read: short id, UTF name, UTF info, byte kind (0 strike, 1 buff,
    2 passive), short mp cost, short power, short buff id, short buff turns, then the passive
    StatusEffect: byte type, byte targetIndex (stat id), byte sign, short extra, short amount."""
    tricks = [
        (1, '重击', '全力一击，伤害+12。', 0, 5, 12, 0, 0, (0, 0, 0, 0, 0)),
        (2, '鼓舞', '全队攻击提升，持续3回合。', 1, 8, 5, 1, 3, (0, 0, 0, 0, 0)),
        (3, '坚韧', '被动：防御+4。', 2, 0, 0, 0, 0, (1, 2, 1, 0, 4)),
    ]
    w = W().short(len(tricks))
    for tid, name, info, kind, cost, power, buff_id, turns, (etype, target, sign, extra, amount) in tricks:
        w.short(tid).utf(name).utf(info).byte(kind).short(cost).short(power).short(buff_id).short(turns)
        w.byte(etype).byte(target).byte(sign).short(extra).short(amount)
    put(6, 'trick', 2, w.b)


def buff():
    """GameManager.loadResources: short n; n x {short id, short stat id, byte kind, int value,
    int flags, byte stack cap, bool wears off by stack, short level, short effect id}."""
    w = W().short(1)
    w.short(1).short(1).byte(1).int(0).int(1).byte(3).bool(False).short(1).short(1)  # 攻击提升
    put(6, 'buff', 2, w.b)


# ---------------------------------------------------------------- items (ItemRegistry, shops, documents, missions)

WEAPON, ARMOUR = 4, 5  # item types of the equipment = the slot types (EquipSlot) they fit
HERO_SLOTS = [WEAPON, ARMOUR, 0, 0, 0, 0]  # a hero's six template slots (0 = locked); 3 more follow


def item():
    """ItemRegistry.load: short inventory capacity, short n, n x {short id, byte type, UTF name,
    UTF description, short icon row, short price, short quantity (stack size, 0 = no stacking),
    short value (hp a consumable restores, the level equipment needs), byte n bonuses (-1 = not
    equipment), n x {byte stat id, short value}}."""
    items = [
        (1, 1, '药水', '恢复50点生命。', 1, 20, 99, 50, None),
        (2, WEAPON, '铁剑', '铁打的剑，攻击+5。', 2, 100, 0, 0, [('attack', 5)]),
        (3, ARMOUR, '布甲', '粗布缝的护甲，防御+3，2级可穿。', 3, 80, 0, 2, [('defense', 3)]),
        (4, 3, '信物', '村长托付寻找的信物。', 4, 0, 0, 0, None),
    ]
    w = W().short(24).short(len(items))
    for iid, kind, name, text, icon_row, price, quantity, value, bonuses in items:
        w.short(iid).byte(kind).utf(name).utf(text).short(icon_row).short(price).short(quantity).short(value)
        w.byte(-1 if bonuses is None else len(bonuses))
        for key, value in bonuses or []:
            w.byte(ACTOR_STATS[key]).short(value)
    put(6, 'item', 2, w.b)


def shoplist():
    """Pack, entry id = shop id: byte counter (0 = no cooldowns), short first id, short last id
    (the catalogue range sold), then 4 groups of {byte n, n x short item id}."""
    shop1 = W().byte(0).short(1).short(2).byte(1).short(3).byte(0).byte(0).byte(0).b
    put(6, 'shoplist', 2, pack([(1, shop1)]))


def document():
    """short n, n x CellItem.readFrom {byte number (its id), byte type, UTF title, UTF text}."""
    docs = [
        (1, 0, '村志', '村子建在河湾旁，村长的家在村东。'),
        (2, 1, '郊外见闻', '郊外常有野狼出没，独行要小心。'),
    ]
    w = W().short(len(docs))
    for number, kind, title, text in docs:
        w.byte(number).byte(kind).utf(title).utf(text)
    put(6, 'document', 2, w.b)


def mission():
    """Pack, entry id = quest id (com.DataLoader.loadRecord): UTF name, short miss dialogue,
    short start npc, short end npc, short next quest, UTF description, short gold, short exp,
    short flag, byte n + n x short reward item, byte n + n x objective (Effect.load: byte type,
    short target id, short amount, UTF text), short done dialogue, byte n + n x short target map,
    short start map."""
    q = W().utf('寻找信物').short(1).short(54).short(54).short(0)
    q.utf('村长的信物丢在了郊外，帮他找回来。').short(100).short(60).short(0)
    q.byte(1).short(1)
    q.byte(1).byte(1).short(4).short(1).utf('找到信物')
    q.short(2).byte(1).short(1).short(0)
    put(6, 'mission', 2, pack([(1, q.b)]))


# ---------------------------------------------------------------- world (maps, triggers, dialogues; Popup, Drawer, Menu)

# Trigger kinds (Popup): 1 teleport (id = target map), 2 event (id = function of the event script),
# 3 shop (id = shop), 4 fight (id = enemy group npc), 5 document (id = document).
TELEPORT, SCRIPT, SHOP, FIGHT, DOCUMENT = 1, 2, 3, 4, 5


def mapconfig():
    """Pack, entry id = map id (TriggerSetLoader.readTrigger): UTF name, UTF ground image, byte 0,
    byte 0 (no parameter types), byte kind, short width, short height, byte n triggers x {short x,
    y, w, h, short id, byte kind, byte flag, bool drawn, byte icon row of mapIconlog + 1 (0: none)}."""
    maps = [
        (0, '村庄', 'village', [((448, 128, 32, 64), 1, TELEPORT, 0, True, 1),
                                ((232, 104, 32, 40), 1, SHOP, 0, True, 2),
                                ((96, 40, 32, 32), 1, DOCUMENT, 0, True, 3)]),
        (1, '郊外', 'field', [((0, 128, 32, 64), 0, TELEPORT, 0, True, 1),
                              ((400, 40, 32, 32), 1, SCRIPT, 0, True, 0),
                              ((276, 128, 48, 48), 55, FIGHT, 0, False, -1),
                              ((200, 260, 32, 32), 2, DOCUMENT, 0, True, 3)]),
    ]
    entries = []
    for mid, name, ground, triggers in maps:
        w = W().utf(name).utf(ground).byte(0).byte(0).byte(0).short(480).short(320).byte(len(triggers))
        for (x, y, tw, th), tid, kind, flag, drawn, icon in triggers:
            w.short(x).short(y).short(tw).short(th).short(tid).byte(kind).byte(flag).bool(drawn).byte(icon + 1)
        entries.append((mid, w.b))
        put(1, ground, 0, png(480, 320, (70, 120, 60) if mid == 0 else (110, 100, 60)))
    put(6, 'mapconfig', 2, pack(entries))


def dialogues(name, entries):
    """Pack, entry id = dialogue index (Entry): short quest offered once read (0: none), byte n,
    n x {UTF speaker, UTF line}."""
    body = []
    for index, quest, lines in entries:
        w = W().short(quest).byte(len(lines))
        for speaker, line in lines:
            w.utf(speaker).utf(line)
        body.append((index, w.b))
    put(6, name, 2, pack(body))


def juqing():
    """Story dialogues; 1 opens a new game and offers quest 1."""
    dialogues('juqing', [(1, 1, [('旁白', '清晨，村子里一片宁静。'), ('吴平', '听说村长在找我？'),
                                ('旁白', '村长就在村子东边，去问问吧。')])])


def miss():
    """Mission dialogues: 1 when quest 1 starts, 2 when it is handed in."""
    dialogues('miss', [(1, 0, [('村长', '信物丢在郊外了，拜托你找回来。'), ('吴平', '交给我吧！')]),
                       (2, 0, [('村长', '找到了！这些是给你的谢礼。')])])


def event():
    """The map events (Popup): one function per script trigger; 1 is the chest in the field."""
    put(6, 'event', 2, script([(1, [], [('call', 101, '4', '1'), ('call', 102, '0', '1000')])]))


def talk():
    """What an NPC says when talked to (the talk menu), entry id = npc id."""
    dialogues('talk', [(53, 0, [('商人', '站到柜台前按确定买东西。')]),
                       (54, 0, [('村长', '最近郊外不太平啊。')]),
                       (55, 0, [('野狼', '嗷呜——')])])


def toolIcon():
    """The tool menu's four icons, 21x20 cells in one column."""
    put(1, 'toolIcon', 0, png(21, 80, (150, 150, 200)))


def menuKey():
    """The menu key hint at the bottom left (ClickAction): one 24x16 frame, bottom-left anchored."""
    frame = [0, -16, 24, 16, 1, 0, 0, 24, 16, 0, -16, 0, 0, 0]
    w = W().short(1).short(len(frame))
    for v in frame:
        w.short(v)
    put(1, 'menuKey', 1, w.b)
    put(1, 'menuKey', 0, png(24, 16, (200, 160, 60)))


# ---------------------------------------------------------------- gfx (UI images and sprites)

def bands(width, rows):
    """A placeholder sheet of solid horizontal bands, rows = [(height, rgb), ...], opaque."""
    raw = b''.join((b'\x00' + bytes(rgb) * width) * height for height, rgb in rows)
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    header = struct.pack('>IIBBBBB', width, sum(h for h, _ in rows), 8, 2, 0, 0, 0)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', header) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


def sprite(frames, sequences=()):
    """Sprite2/Button data: short n, n x {short len, len x short} frames, then the sequences alike.
    A frame is None (empty) or dict(box=(x, y, w, h), parts=[(srcX, srcY, w, h, dx, dy[, transform])],
    rects=[(x, y, w, h)], points=[(x, y)]), all relative to the sprite's position."""
    def table(rows):
        w = W().short(len(rows))
        for row in rows:
            w.short(len(row))
            for v in row:
                w.short(v)
        return w.b
    flat = []
    for f in frames:
        f = f or {}
        parts = [tuple(p) + (0,) * (7 - len(p)) for p in f.get('parts', [])]
        row = list(f.get('box', (0, 0, 0, 0))) + [len(parts)] + [v for p in parts for v in p]
        for key in ('rects', 'points'):
            items = f.get(key, [])
            row += [len(items)] + [v for item in items for v in item]
        flat.append(row)
    return table(flat) + (table(sequences) if sequences else b'')


def part_frame(src, w, h, dx, dy, transform=0):
    """A frame of one sheet region (src = (x, y)) drawn at (dx, dy)."""
    return dict(box=(dx, dy, w, h), parts=[(src[0], src[1], w, h, dx, dy, transform)])


def newUIres():
    """The UI layout sprite, placed at the screen centre (120, 160). Frame 10 is the menu layout: rect 0
    panel, 1 equipment list, 2 equipment portrait, 3-5 party boxes, point 0 title; 23-36 stat labels,
    38-41 reward labels, 54/55 headers and 53 the back-key hint are top-left at the position; 4/5 are
    arrows centred on it, 7 sits above and 8 below it."""
    frames = [None] * 56
    frames[4] = part_frame((0, 54), 8, 10, -4, -5)
    frames[5] = part_frame((0, 54), 8, 10, -4, -5, 2)
    frames[7] = part_frame((0, 54), 10, 6, -5, -7)
    frames[8] = part_frame((0, 54), 10, 6, -5, 1)
    frames[10] = dict(box=(-115, -155, 230, 290), points=[(0, -148)],
                      rects=[(-110, -130, 220, 250), (-110, 15, 220, 105), (-90, -120, 90, 100),
                             (-105, -125, 66, 60), (-33, -125, 66, 60), (39, -125, 66, 60)])
    for n in range(23, 37):
        frames[n] = part_frame((0, 0), 28, 12, 0, 0)
    for n in range(38, 42):
        frames[n] = part_frame((0, 12), 40, 12, 0, 0)
    frames[53] = part_frame((0, 40), 28, 14, 0, 0)
    frames[54] = frames[55] = part_frame((0, 24), 64, 16, 0, 0)
    put(1, 'newUIres', 1, sprite(frames))
    put(1, 'newUIres', 0, bands(64, [(12, (150, 130, 90)), (12, (120, 140, 100)), (16, (90, 110, 150)),
                                     (14, (160, 90, 90)), (10, (220, 210, 150))]))


def menu():
    """The title menu at (120, 270): sequence 0 grows the menu box (intro), sequences 1-7 show the box
    with the bar on entry 0-6."""
    box = lambda hh: dict(box=(-55, 4 - hh, 110, hh), parts=[(0, 0, 110, hh, -55, 4 - hh)])
    frames = [box(26), box(52), box(78), box(104)]
    for i in range(7):
        frames.append(dict(box=(-55, -100, 110, 104),
                           parts=[(0, 0, 110, 104, -55, -100), (0, 104, 100, 12, -50, -97 + i * 14)]))
    put(1, 'menu', 1, sprite(frames, [[0, 1, 2, 3, 3]] + [[4 + i] for i in range(7)]))
    put(1, 'menu', 0, bands(110, [(104, (60, 70, 110)), (12, (200, 170, 90))]))


def sprites():
    """The small sprites: see (unread mark at a cell's top right), ls (level-up mark), cursor (ring round
    a 24-pixel cell), mapLog (world map: 0 home, 1 target, 2 selected ring, 3 node), ok/cancel (dialog
    soft-key backs, standing on the bottom corners)."""
    put(1, 'see', 1, sprite([part_frame((0, 0), 8, 8, 4, -12)]))
    put(1, 'see', 0, png(8, 8, (230, 90, 60)))
    put(1, 'ls', 1, sprite([part_frame((0, 0), 40, 14, -20, -7)]))
    put(1, 'ls', 0, png(40, 14, (230, 200, 80)))
    ring = lambda y, n: dict(box=(-n // 2, -n // 2, n, n), parts=[
        (0, y, n, 2, -n // 2, -n // 2), (0, y, n, 2, -n // 2, n // 2 - 2),
        (0, y, 2, n, -n // 2, -n // 2), (0, y, 2, n, n // 2 - 2, -n // 2)])
    put(1, 'cursor', 1, sprite([ring(0, 28)]))
    put(1, 'cursor', 0, png(28, 28, (240, 220, 120)))
    put(1, 'mapLog', 1, sprite([part_frame((0, 0), 10, 10, -5, -5), part_frame((0, 10), 12, 12, -6, -6),
                                ring(22, 16), part_frame((0, 38), 8, 8, -4, -4)]))
    put(1, 'mapLog', 0, bands(16, [(10, (220, 60, 60)), (12, (230, 200, 60)), (16, (250, 250, 250)),
                                   (8, (120, 100, 70))]))
    for name, dx, rgb in (('ok', -3, (70, 110, 70)), ('cancel', -33, (110, 70, 70))):
        put(1, name, 1, sprite([part_frame((0, 0), 36, 18, dx, -17)]))
        put(1, name, 0, png(36, 18, rgb))


def images():
    """The UI placeholder images, each cut as the code cuts it (cells noted)."""
    newUIres()
    menu()
    sprites()
    put(0, 'back1', 0, png(240, 320, (40, 50, 80)))
    for name, w, h, rgb in [
            ('last', 240, 320, (50, 40, 60)), ('wrodMap', 240, 320, (60, 80, 60)),
            ('lan', 100, 4, (170, 150, 100)), ('btiao', 10, 6, (200, 70, 60)), ('lv', 14, 11, (150, 170, 200)),
            ('name', 38, 13 * 8, (190, 180, 140)),       # 38x13 cells, one per hero (sprite index - 1)
            ('zyIcon', 56, 16 * 6, (120, 150, 120)),     # 56x16 cells, one per element
            ('s4', 13, 22, (220, 210, 150)),             # 13x11 cells: 0 left, 1 right arrow
            ('shuzi3', 77, 10, (230, 230, 230)),         # 11 glyphs "0123456789/"
            ('shuzi4', 77, 10, (220, 90, 90)),           # the same for negative values
            ('gold', 12, 12, (230, 190, 60)),
            ('mapIconlog', 16, 16 * 8, (200, 120, 200)),  # 16x16 cells, one per trigger icon
            ('fastKey', 20, 13 * 4, (170, 170, 170)),     # 20x13 cells, one per tool entry
            ('documentTitle', 100, 16 * 6, (160, 130, 100)),  # 6 rows, one per document type
            ('highlight', 240, 16, (90, 90, 140)), ('lock', 20, 35, (60, 60, 60)),
            ('label', 64, 18, (100, 80, 60)), ('cell', 24, 24, (80, 80, 100)),
            ('icon', 16, 16 * 52, (140, 120, 160))]:      # 16x16 cells, row = icon number (51 documents)
        put(1, name, 0, png(w, h, rgb))


def midi(name, notes):
    """A one-track standard MIDI file playing the notes (key numbers) as quarter notes."""
    def var(n):
        out = [n & 0x7f]
        while n > 0x7f:
            n >>= 7
            out.insert(0, (n & 0x7f) | 0x80)
        return bytes(out)
    track = b''
    for key in notes:
        track += var(0) + bytes([0x90, key, 80]) + var(96) + bytes([0x80, key, 0])
    track += var(0) + b'\xff\x2f\x00'
    put(0, name, 3, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track)


def music():
    midi('menu', [60, 64, 67, 72, 67, 64])
    midi('map', [57, 60, 64, 60, 62, 65])


def main():
    settings()
    music()
    tipLib()
    namelib()
    sms()
    attrib()
    trick()
    buff()
    npc()
    hero()
    mode()
    mapview()
    mapthree()
    item()
    shoplist()
    document()
    mission()
    mapconfig()
    juqing()
    miss()
    talk()
    event()
    toolIcon()
    menuKey()
    images()


if __name__ == '__main__':
    main()
