#!/usr/bin/env python3
"""Makes the game's data files in src/main/assets: tables, scripts, scenes, maps and animations
through ../shared/gamedata.py, and the placeholder art, one solid shape a tile (a word on a
button, digits in the number strips), through ImageMagick's convert.

Run from the project's root: python3 data/make.py [path of gamedata.py]."""
import json, os, subprocess, sys

GAMEDATA = sys.argv[1] if len(sys.argv) > 1 else '../shared/gamedata.py'
sys.path.insert(0, os.path.dirname(os.path.abspath(GAMEDATA)))
import gamedata  # noqa: E402

OUT = 'src/main/assets'
CONVERT = '/usr/bin/convert'
FONT = '/usr/share/fonts/truetype/wqy/wqy-microhei.ttc'
MONO = '/usr/share/fonts/truetype/dejavu/DejaVuSansMono-Bold.ttf'
WHITE, BLACK = 'FFFFFF', '000000'


def put(path, data):
    gamedata.write(os.path.join(OUT, path), data)


def table(path, obj):
    put(path, gamedata.build(obj))


# ---- images ------------------------------------------------------------------------------------
def picture(path, w, h, parts):
    """parts: (x, y, w, h, fill, word, ink, border); fill None leaves the cell clear"""
    args = [CONVERT, '-respect-parentheses', '-size', f'{w}x{h}', 'xc:none']
    for x, y, pw, ph, fill, word, ink, border in parts:
        args += ['(', '-size', f'{pw}x{ph}', 'xc:' + ('#' + fill if fill else 'none')]
        if border:
            args += ['-fill', 'none', '-stroke', '#' + border, '-draw', f'rectangle 0,0 {pw - 1},{ph - 1}']
        if word:
            mono = len(word) == 1 and ord(word) < 128
            size = min(ph - 2, 20) if mono else min(ph - 6, 18, (pw - 4) * 10 // (len(word) * 10))
            args += ['-stroke', 'none', '-font', MONO if mono else FONT, '-pointsize', str(max(size, 6)),
                     '-fill', '#' + ink, '-gravity', 'center', '-annotate', '+0+0', word]
        args += [')', '-geometry', f'+{x}+{y}', '-composite']
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    subprocess.run(args + ['-strip', '-define', 'png:exclude-chunks=date,time,tIME', 'PNG32:' + full],
                   check=True)


def image(name, w, h, fill, word=None, ink=WHITE, border=None):
    """one solid shape: image <name>.png"""
    picture(name + '.png', w, h, [(0, 0, w, h, fill, word, ink, border)])


def strip(name, cw, ch, cells, ink=WHITE, fill=None):
    """a row of cells, each a glyph (digits, signs) or a solid colour ('#RRGGBB')"""
    parts = []
    for i, c in enumerate(cells):
        if c.startswith('#'):
            parts.append((i * cw, 0, cw, ch, c[1:], None, None, None))
        else:
            parts.append((i * cw, 0, cw, ch, fill, c, ink, None))
    picture(name + '.png', cw * len(cells), ch, parts)


# ---- animations --------------------------------------------------------------------------------
class Anim:
    """An animation and its sprite sheet; frames, boxes and points are relative to the draw point."""

    def __init__(self, num):
        self.num, self.sp3 = num, 500 < num < 1000
        self.tiles, self.cells, self.frames, self.actions = [], [], [], []

    def tile(self, w, h, fill, word=None, ink=WHITE, border=None):
        key = (w, h, fill, word, ink, border)
        if key not in self.cells:
            self.cells.append(key)
        return self.cells.index(key)

    def frame(self, tiles=(), boxes=(), points=(), bounds=None):
        """tiles: (tile, x, y[, transform]); boxes: ([type,] x, y, w, h); points: ([type,] x, y)"""
        tiles = [list(t) + [0] * (4 - len(t)) for t in tiles]
        if bounds is None:
            xs = [t[1] for t in tiles] + [t[1] + self.cells[t[0]][0] for t in tiles]
            ys = [t[2] for t in tiles] + [t[2] + self.cells[t[0]][1] for t in tiles]
            bounds = [min(ys), max(ys), min(xs), max(xs)] if tiles else [0, 0, 0, 0]
        fix = (lambda b, n: list(b) if len(b) == n else [0] + list(b)) if self.sp3 else \
            (lambda b, n: list(b)[-n + 1:])
        self.frames.append({'bounds': bounds, 'tiles': tiles,
                            'boxes': [fix(b, 5) for b in boxes], 'points': [fix(p, 3) for p in points]})
        return len(self.frames) - 1

    def action(self, *seq):
        """seq: frame indices, or (frame, delay) pairs"""
        seq = [list(s) if isinstance(s, tuple) else [s, 1] for s in seq]
        self.actions.append({'delay': 0, 'transform': 0, 'seq': seq})
        return len(self.actions) - 1

    def save(self):
        width, x, y, row, pos = 512, 0, 0, 0, []
        for w, h, *_ in self.cells:
            if x + w > width:
                x, y, row = 0, y + row, 0
            pos.append((x, y))
            x, row = x + w, max(row, h)
        self.tiles = [[px, py, c[0], c[1]] for (px, py), c in zip(pos, self.cells)]
        fmt = 'sp3' if self.sp3 else 'sp2'
        table(f'sprite/{self.num}.{fmt}', {'format': fmt, 'sp3Flag': int(self.sp3), 'sp2Flag': int(not self.sp3),
                                           'tiles': self.tiles, 'frames': self.frames, 'actions': self.actions})
        if self.cells:
            picture(f'sprite/{self.num}.png', max(px + c[0] for (px, _), c in zip(pos, self.cells)),
                    y + row, [(px, py) + c for (px, py), c in zip(pos, self.cells)])


def centred(x, y, w, h):
    """a screen rectangle as a box relative to the screen's centre"""
    return [x - 240, y - 160, w, h]


# ---- colours -----------------------------------------------------------------------------------
OK_FILL, OK_DOWN = '2E7D32', '81C784'        # green, light green when pressed
CANCEL_FILL, CANCEL_DOWN = 'C62828', 'E57373'
BUTTON, BUTTON_FOCUS = '1E3A8A', 'F59E0B'    # blue, amber when selected
PANEL = '3F3A52'


# ---- system images (CTool.Init, lists, menus, fights) -------------------------------------------
def system_images():
    icons = ['E53935', '1E88E5', 'B8860B', '43A047', '8E24AA', '90A4AE', 'A1887F', 'FF7043', '26C6DA',
             '7E57C2', 'F5F5DC', 'EC407A']  # one colour an icon cell of system/17 and /18
    strip('system/17', 26, 26, ['#' + c for c in icons])
    strip('system/18', 32, 32, ['#' + c for c in icons])
    image('system/11', 20, 20, 'FFD700', '金', BLACK)
    image('system/5', 20, 20, '00BCD4', '宝', BLACK)
    strip('system/0', 7, 11, list('0123456789%'))
    strip('system/12', 7, 10, list('0123456789+-/'), 'B3E5FC')
    strip('system/14', 7, 10, list('0123456789+-/'), 'FFF59D')
    strip('system/15', 10, 10, list('0123456789'))
    strip('system/27', 8, 11, list('0123456789'), 'FFD700')
    image('system/3', 16, 16, '2A2540')
    # the corners of the panels that FillRect 0, 1 and 2 draw
    picture('system/16.png', 12, 12, [(x, y, 6, 6, 'B0A080', None, None, None) for x in (0, 6) for y in (0, 6)])
    picture('system/26.png', 12, 12, [(x, y, 6, 6, '8A8FB0', None, None, None) for x in (0, 6) for y in (0, 6)])
    picture('system/8.png', 12, 12, [(x, y, 6, 6, BUTTON_FOCUS, None, None, None) for x in (0, 6) for y in (0, 6)])
    image('system/9', 12, 12, BUTTON_FOCUS)  # the cursor arrow
    strip('system/13', 11, 10, ['#555555', '#9E9E9E', '#9E9E9E', '#' + BUTTON_FOCUS])  # scroll bar


# ---- the party's and the enemies' faces, names and bars (menus and fights) ------------------------
def people_images():
    picture('system/1.png', 74, 13, [(37 * i, 0, 37, 13, None, w, WHITE, None) for i, w in enumerate(['勇者', '阿青'])])
    for n, c in [(20, 'E53935'), (21, '1E88E5'), (22, 'FB8C00'), (23, '43A047')]:  # HP, MP, anger, EXP
        image(f'system/{n}', 100, 6, c)
    for n, c, w in [(400, '1565C0', '勇者'), (401, '00897B', '阿青')]:  # heads in the menus
        image(str(n), 64, 64, c, w)
    for n, c, w in [(300, '1565C0', '勇者'), (301, '00897B', '阿青'), (310, '66BB6A', '史莱姆'), (311, '757575', '野狼')]:
        image(str(n), 40, 40, c, w)  # big heads in the fight


# ---- tables --------------------------------------------------------------------------------------
TEXTS = ['法术升级成功', '装备成功', '获得', '获得金钱', '学会了', '购买了', '升级了', '获得经验', '战斗失败',
         '法力不足', '没有可用的技能', '无法使用', '战斗中可用', '法术已达最高级', '等级不足', '无法装备在此处',
         '物品已满', '金钱不足', '没有可用的物品', '已经装备了该物品', '卸下', '该物品不能出售', '出售',
         '个', '怒气不足', '读取存档失败', '保存成功', '此处无法存档', '元宝不足', '空存档', '发起攻击',
         '使用', '使用', '是否开启声音？', '确定读取该存档？', '购买', '该存档为空', '覆盖该存档？', '确定保存？',
         '请选择物品', '请选择商品', '请选择技能', '未知任务', '确定|取消', '覆盖|取消', '战斗奖励']


def tables():
    table('bin/cfg.par', {
        'format': 'cfg', 'InfoDelay': 36, 'fight_lose_idx': 2, 'fight_kill_idx': 3, 'money_msg_idx': 4,
        'MineAttackExpress': 0, 'EnemyAttackExpress': 1, 'titleEffectIdx': 1, 'LevelCtrl': 0,
        'COMRADE_MISSIDX': 2, 'ENEMY_MISSIDX': 2, 'COMRADE_CRUELIDX': 3, 'ENEMY_CRUELIDX': 3,
        'SpriteSpeed': 1, 'SpriteRange': 3, 'SpriteHeight': 0,
        'FIGHT_X': 120, 'FIGHT_Y': 110, 'FIGHT_X_OFFSET': -30, 'FIGHT_Y_OFFSET': 50,
        'FIGHT_X2': 150, 'FIGHT_Y2': 135, 'FIGHT_X_OFFSET2': -30, 'FIGHT_Y_OFFSET2': 50,
        'ExpressList': ['\\10-\\1', '\\10-\\1', '\\21%100+\\15-\\3-10', '\\21%100+\\12-105'],
        'COLOR_B': '0xFFD700', 'COLOR_C': '0xFFFFFF', 'shadowColor': '0x000000',
        'Color': ['0xFF5252', '0x69F0AE', '0x40C4FF', '0xFFD740', '0xE040FB', '0xFFAB40', '0xB0BEC5',
                  '0x18FFFF', '0x000000', '0xFFFFFF'],
        'Equip_Name': ['武器', '防具'],
        'Sp2ImageName': [],
        'TipString': ['拖动方向键行走，按确定键与人交谈。', '存档请在村庄里进行。'],
        'plui': [[1, 20, 8, 4, 3, 2, 2, 1], [2, 15, 12, 2, 2, 2, 1, 1]],
        'levelupGetItem': [[2, 22, 1]],
        'TextInfo': TEXTS,
        'effectEx': [[0, 1, 3, 1, 0, 0]]})
    table('bin/help.bin', {
        'format': 'help',
        'help': '【操作】\\n在方向键上拖动可以行走，确定键用来交谈、确认，取消键用来返回。\\n场景右上角的按钮'
                '打开菜单和系统设置。\\n【菜单】\\n人物：查看状态、更换装备。\\n技能：查看并升级技能。\\n'
                '物品：使用、装备或出售物品。\\n任务：查看主线和支线任务。\\n【战斗】\\n轮到我方时选择攻击、'
                '技能、物品或商店。\\n打倒所有敌人即可获胜，获得经验、金钱和物品。\\n【存档】\\n在村庄里打开系统'
                '菜单可以存档，标题画面的继续游戏可以读档。',
        'about': '【关于】\\n一个小小的角色扮演游戏。\\n勇者从村庄出发，与村民交谈，帮助长老，\\n在野外与怪物战斗。'
                 '\\n【人物】\\n勇者：村里的年轻人，擅长火球。\\n阿青：勇者的伙伴，擅长治愈。\\n长老：村子的长者。'
                 '\\n商人：出售药水和装备。\\n【地点】\\n村庄：可以存档。\\n野外：有野狼出没。'
                 '\\n\\n本版本的美术为占位图形。\\n感谢游玩！\\n版本 1.0'})
    table('bin/ItemInfo.bin', {'format': 'items', 'items': [
        item(1, 1, '药水', '恢复50点生命', 20, '230 0 1;', '0 1 1 1 0 50 0 -1;'),
        item(2, 1, '灵液', '恢复30点法力', 30, '230 0 1;', '1 1 1 1 1 30 0 -1;'),
        item(3, 1, '还魂丹', '复活一名同伴', 80, '230 0 1;', '2 2 1 1 0 40 0 -1;'),
        item(4, 1, '补药', '生命上限加10', 100, '230 0 1;', '3 3 1 1 0 10;'),
        item(5, 1, '符咒', '玄门术：生命上限加##0', 50, '230 0 1;', '4 4 0 1 0 5 0 10 0 15;'),
        item(10, 0, '铁剑', '攻击加8', 80, None, '5 0 0 1 1 1 2 8;'),
        item(11, 0, '布袍', '防御加6', 100, None, '6 1 1 -1 2 1 3 6;'),
        item(20, 2, '火球', '火焰攻击一名敌人', 200, '240 0 1;', '7 0 1 30 0 1 15 -1 21 1;'),
        item(21, 2, '火球二', '火焰攻击全部敌人', 400, '241 0 1;', '7 0 0 45 0 1 9 -1 -1 2;'),
        item(22, 2, '治愈', '恢复一名同伴的生命', 200, '242 0 1;', '8 1 1 60 0 1 6 -1 -1 1;'),
        item(23, 2, '守护', '被动：防御加5', 200, None, '9 2 1 0 0 1 0 -1 -1 1 3 5;'),
        item(30, 3, '书信', '长老托付的书信', 0, None, '10 7 0;')]})
    table('bin/property.bin', {'format': 'properties', 'properties': [
        prop(1, '勇者', '200 300 1 1 1 120 120 30 30 0 100 22 8 10 10 10 5 0 0 0;', '0 400 1;', '20;'),
        prop(2, '阿青', '201 301 2 2 1 90 90 50 50 0 100 14 6 12 6 10 6 0 0 0;', '1 401 0;', '22;'),
        prop(101, '史莱姆', '210 310 0 3 1 40 40 0 0 0 0 12 2 6 5 5 2 20 6 3;', None, '0;', '1 50;'),
        prop(102, '野狼', '211 311 0 4 3 160 160 40 40 0 0 20 6 14 8 8 4 60 30 8;', None, '0 20;',
             '2 40;')]})
    table('bin/task.bin', {'format': 'tasks', 'tasks': [
        {'ID': 0, 'state': 2, 'IsMaster': 1, 'Intro': '长老的请托', 'Depic': '去村中找长老谈谈。',
         'Award': '补药一瓶', 'NpcInfo': [[1, 1, 1]]},
        {'ID': 1, 'state': 2, 'IsMaster': 0, 'Intro': '野外的狼', 'Depic': '到村东的野外打倒野狼。',
         'Award': '金钱', 'NpcInfo': []}]})
    table('bin/event.bin', {'format': 'events', 'events': [
        event(i, cmd, repeated) for i, cmd, repeated in EVENTS]})
    table('bin/eevent.bin', {'format': 'eevents', 'events': [{'index': i, 'command': c} for i, c in EEVENTS]})


def item(index, kind, name, info, price, effect, apply):
    return {'index': index, 'kind': kind, 'name': name, 'info': info, 'price': price, 'effect': effect,
            'apply': apply}


def prop(index, name, plist, elist, slist, ilist=None):
    return {'index': index, 'name': name, 'plist': plist, 'elist': elist, 'slist': slist, 'ilist': ilist}


def event(index, command, repeated=1):
    if command is None:  # its script is in eevent.bin
        return {'index': index, 'repeated': repeated, 'triggered': 0, 'forever': 0}
    return {'index': index, 'repeated': repeated, 'triggered': 0, 'forever': 1, 'command': command}


KEYS = '`11 -1 -1 -1 -1 5 6;`75 1 2 3;`109 1;'
EVENTS = [
    (0, '`1 `13[32];`1 `28[32];`1 `104[4];`106 100 0;`26 1;`29 1 3 2 1 3 1 5 1 10 1 11 1 30 1;'
        '`1 `87=100;`1 `30=10;' + KEYS + '`79 0 2;`37 2;`6 1 64 176 2;', 0),
    (1, KEYS + '`39 2;', 1),
    (2, '`6 1 64 176 2;`37 2;`63;`73 "勇者被救回了村庄。";`4;', 1),
    (3, '`102;', 1),
    (4, None, 1),
    (5, '`107 1;`47 `44=4;`7 6;`48;', 1),
    (6, '`107 0;`49 `44;`19 2;`110 0;`24;`19 3;`107 2;`24;`19 4;`69;`24;`23;', 1),
    (7, None, 1),
    (8, '`26 2;`73 "阿青加入了队伍。";', 0),
    (9, '`1 `87=`87+100;`73 "获得100金钱。";', 1),
]
EEVENTS = [
    (4, '`91 -1 "钱不够了，要发送短信获得金钱吗？" "发送|算了";`47 `44=0;`67 21 0;`47 `44=1;`1 `87=`87+500;'
        '`73 "获得500金钱。";`48;`48;'),
    (7, '`0 -1 "书信上写着：野外的狼越来越多了，请小心。";'),
]


# ---- title (CTitle): 902, 19, image 0 -----------------------------------------------------------
def button(a, x, y, w, h, word, fill=BUTTON):
    """a button tile placed at the screen rectangle (x, y, w, h) of a centre-drawn frame"""
    return (a.tile(w, h, fill, word), x - 240, y - 160)


def title():
    image('0', 480, 320, '12324A')
    a = Anim(902)
    ok, cancel = (130, 172, 100, 36), (250, 172, 100, 36)
    a.frame([button(a, *ok, '开启', OK_FILL), button(a, *cancel, '关闭', CANCEL_FILL)],  # 0 sound prompt
            [centred(90, 112, 300, 24), centred(*ok), centred(*cancel), [1] + centred(80, 90, 320, 136)])
    slots = [(120, 64 + 50 * i, 280, 40) for i in range(3)]
    ok, cancel = (140, 230, 100, 36), (280, 230, 100, 36)
    a.frame([button(a, *ok, '确定', OK_FILL), button(a, *cancel, '返回', CANCEL_FILL)],  # 1 load
            [centred(*s) for s in slots] + [centred(*ok), centred(*cancel), [1] + centred(100, 40, 320, 240)]
            + [[0] + centred(*s) for s in slots])
    a.frame([], [[2, 0, 0, 280, 40]], [[0, -16, 14]])  # 2 the selected slot, relative to it
    ok, cancel = (140, 182, 100, 36), (280, 182, 100, 36)
    a.frame([button(a, *ok, '确定', OK_FILL), button(a, *cancel, '取消', CANCEL_FILL)],  # 3 confirm load
            [centred(120, 136, 280, 24), centred(*ok), centred(*cancel), [1] + centred(110, 116, 300, 110)])
    a.frame()  # 4
    for _ in range(2):  # 5 help, 6 about: text, scroll bar, close
        close = (216, 278, 88, 28)
        a.frame([button(a, *close, '返回', CANCEL_FILL)],
                [centred(114, 20, 280, 250), centred(400, 20, 11, 250), centred(*close),
                 [1] + centred(100, 8, 320, 304)])
    for _ in range(7, 13):  # 7-12 are not used
        a.frame()
    a.frame([(a.tile(200, 28, PANEL, '按任意键继续'), -100, 110)])  # 13 press any key
    points = []
    for i, action in enumerate([0, 1, 2, 3, 4, 5, 6]):  # start, continue, sound, help, about, quit, more
        y = 40 + 38 * i - 160
        points += [[action, -40, y], [0, -50, y], [0, -40, y]]
    a.frame([], [centred(170, 30, 150, 276)], points)  # 14 the menu's back and its points
    for word in ['开始', '继续', '声音', '帮助', '关于', '退出', '更多']:  # 15-21 the items
        a.frame([(a.tile(100, 30, BUTTON, word), 0, 0)], [[0, 0, 100, 30]])
    a.save()
    light = Anim(19)  # the highlight behind the selected item; action 1 pulses
    f0 = light.frame([(light.tile(108, 38, BUTTON_FOCUS), -4, -4)])
    f1 = light.frame([(light.tile(104, 34, 'FCD34D'), -2, -2)])
    light.action(f0)
    light.action((f0, 6), (f1, 6))
    light.save()


# ---- always loaded: 903 (S_CUI), 5 (CText), 7 (CVirtualKey), 6 (face), 0 (menu arrow) -----------
def message_frame(a, n):
    """903 frames 0 (with a portrait) and 1, at the top of the screen: text box, panel, the point of
    the more-arrow and of the portrait (its bottom-left)"""
    panel = [3] + centred(8, 6, 464, 96)
    arrow, face = centred(452, 90, 0, 0)[:2], centred(16, 100, 0, 0)[:2]
    if n == 0:
        a.frame([], [centred(110, 18, 350, 72), panel], [arrow, face])
    else:
        a.frame([], [centred(24, 18, 432, 72), panel], [arrow])


def keypad():
    """7: the pad at the bottom left, OK and cancel at the bottom right"""
    a = Anim(7)
    a.frame([], [], [centred(50, 270, 0, 0)[:2], centred(450, 236, 0, 0)[:2], centred(450, 282, 0, 0)[:2]])
    a.frame([(a.tile(84, 84, '263238'), -42, -42)])  # 1 the pad's back
    arrows = [('上', -14, -42), ('右', 14, -14), ('下', -14, 14), ('左', -42, -14)]
    boxes = [[x, y, 28, 28] for _, x, y in arrows]
    for pressed in [None, 0, 1, 2, 3]:  # 2 the pad, 3-6 with up, right, down, left pressed
        a.frame([(a.tile(28, 28, BUTTON_FOCUS if i == pressed else '607D8B', w), x, y)
                 for i, (w, x, y) in enumerate(arrows)], boxes)
    for word, fill, down in [('确定', OK_FILL, OK_DOWN), ('取消', CANCEL_FILL, CANCEL_DOWN)]:  # 7-10
        for f in (fill, down):
            a.frame([(a.tile(44, 36, f, word), -22, -18)], [[-22, -18, 44, 36]])
    a.save()


def always_loaded():
    import menus
    a = Anim(903)
    for n in range(40):
        if n < 2:
            message_frame(a, n)
        elif n == 20:
            menu, system = (372, 6, 50, 28), (426, 6, 50, 28)
            away = [-400, -400, 0, 0]
            a.frame([button(a, *menu, '菜单'), button(a, *system, '系统')],  # the scene buttons: 32, 64,
                    [centred(*menu), centred(*system), away, away, away])   # and 256, 1024, 2048 unused
        else:
            menus.frame(a, n)
    menus.actions(a)
    a.save()
    more = Anim(5)  # the "more" arrow of the message box, blinking
    more.action((more.frame([(more.tile(12, 8, BUTTON_FOCUS), -12, -8)]), 6), (more.frame(), 6))
    more.save()
    face = Anim(6)  # the bubble over the NPC the player can talk to
    f = face.frame([(face.tile(14, 14, 'FFFFFF', '!', 'D32F2F'), 1, 2)])
    face.action(face.frame())
    face.action(f)
    face.save()
    arrow = Anim(0)
    arrow.action(arrow.frame([(arrow.tile(12, 12, BUTTON_FOCUS), 0, 0)]))
    arrow.save()
    keypad()


# ---- loading screen (CGameApp.loadingstart): 905, 18, system/25 ---------------------------------
def loading():
    a = Anim(905)
    a.frame([], [[7] + centred(90, 112, 300, 44), centred(190, 170, 100, 20), centred(170, 202, 140, 12),
                 [1] + centred(70, 96, 340, 136)])  # tip (its type is the effect's), percent, bar, panel
    a.save()
    light = Anim(18)
    light.action(light.frame([(light.tile(6, 16, WHITE), -3, -8)]))
    light.save()
    image('system/25', 140, 12, BUTTON_FOCUS)


# ---- scenes: tile set, maps, walkers -------------------------------------------------------------
TILES = {'.': (1, 0), '=': (2, 0), '#': (3, 255), '~': (4, 255)}  # cell+1 of mappic/1, block


def tile_set():
    picture('mappic/1.png', 64, 16, [(16 * i, 0, 16, 16, c, None, None, None)
                                     for i, c in enumerate(['7CB342', 'D7CCC8', '5D4037', '1E88E5'])])


def tile_map(num, rows, anims=()):
    table(f'mapdata/{num}.map', {'format': 'map', 'MapLayerNum': 2,
                                 'mapinfo_low': [[TILES[c][0] for c in r] for r in rows],
                                 'low_transform': [[0] * len(r) for r in rows],
                                 'mapblock': [[TILES[c][1] for c in r] for r in rows], 'anims': list(anims)})


def walker(num, body, mark):
    """actions 0-3 stand facing up, right, down, left; 4-7 walk (the body bobs); a mark shows the
    facing"""
    a = Anim(num)
    b, m = a.tile(14, 22, body), a.tile(6, 6, mark)
    marks = [(5, -5), (9, 5), (5, 14), (1, 5)]
    stand = [a.frame([(b, 1, -6), (m, x, y)]) for x, y in marks]
    walk = [a.frame([(b, 1, -8), (m, x, y - 2)]) for x, y in marks]
    for f in stand:
        a.action(f)
    for f, g in zip(stand, walk):
        a.action((g, 3), (f, 3))
    a.save()


def scene(num, img, mapnum, monster, can_save, before, npcs=(), collides=(), events=()):
    table(f'scene/{num}.sce', {'format': 'scene', 'index_img': img, 'index_map': mapnum, 'monster': monster,
                               'CanSave': can_save, 'Beforecommand': before, 'npcs': list(npcs),
                               'collides': list(collides), 'events': list(events)})


def npc(index, x, y, action, control='still', anime='110', serial=None, type=1, turn=2, speed=1, area=3):
    """a sprite of a .sce at tile (x, y)"""
    return {'index': index, 'x': 16 * x, 'y': 16 * y, 'action': action, 'type': type, 'name': '', 'turn': turn,
            'state': 0, 'anime': anime, 'serial': serial, 'control': control, 'speed': speed, 'area': area,
            'height': 0}


def region(index, x, y, w, h, command):
    """a region of a .sce in tiles, run on entering it"""
    return {'index': index, 'type': 1, 'left': 16 * x, 'top': 16 * y, 'width': 16 * w, 'height': 16 * h,
            'command': command}


def village():
    rows = []
    for r in range(24):
        row = ['.'] * 40
        if r in (11, 12):
            row = ['='] * 40
        for c in range(40):
            if c == 23 or (c == 31 and 7 <= r <= 10):
                row[c] = '='
            if 3 <= r <= 6 and 8 <= c <= 12:
                row[c] = '~'
            if 3 <= r <= 6 and 28 <= c <= 33:
                row[c] = '#'
            if r in (0, 23) or c == 0 or (c == 39 and r not in (11, 12)):
                row[c] = '#'
        rows.append(''.join(row))
    tile_map(1, rows)
    elder = ('`31 500 1;`0 500 "勇者啊，村东的野外来了一群野狼。";'
             '`47 `28[1]=0;`91 500 "你愿意去看看吗？" "愿意|再想想";`47 `44=0;`1 `28[1]=1;`79 0 3;`29 4 1;'
             '`0 500 "拿着这瓶补药，让阿青和你一起去吧。";`7 8;`48;`48;')
    sage = '`67 1 1;`47 `44=1;`0 -1 "法术已经传给你了。";`48;`47 `44=0;`0 -1 "没有付费，就算了吧。";`48;'
    guard = '`51 48;`50 1;`90 416 240 0;`55 2;`50 2;`54 224;`50 1;'
    scene(1, 1, 1, '100,101/', 1, '`5 1;`39 2;', [
        npc(1, 30, 8, elder),
        npc(2, 20, 9, '`0 -1 "欢迎光临！";`46 1 2 3 10 11 |;'),
        npc(3, 12, 16, '`0 -1 "今天天气真好。";', 'auto'),
        npc(4, 26, 14, '`0 -1 "我在巡逻。";', 'serial', serial=guard),
        npc(5, 6, 8, sage),
        npc(6, 14, 9, '`0 -1 "我来教你玄门术。";`121 0;'),
        npc(7, 34, 18, None, anime='120', type=2)],
        [region(0, 39, 11, 1, 2, '`6 2 16 144 1;')])


def field():
    rows = []
    for r in range(20):
        row = ['.'] * 30
        if r in (9, 10):
            row = ['='] * 30
        for c in range(30):
            if 4 <= r <= 7 and 18 <= c <= 21:
                row[c] = '='
            if r in (0, 19) or c == 29 or (c == 0 and r not in (9, 10)):
                row[c] = '#'
        rows.append(''.join(row))
    tile_map(2, rows)
    scene(2, 1, 2, None, 0, '`5 1;`39 3;', [],
          [region(0, 0, 9, 1, 2, '`6 1 608 176 3;'), region(1, 18, 4, 4, 4, '`108 9;`70 1 1001 0 102;')])


def scenes():
    tile_set()
    walker(100, '1565C0', 'FFEB3B')
    walker(110, '8D6E63', 'FFCCBC')
    walker(120, '66BB6A', '1B5E20')
    image('500', 80, 80, '6D4C41', '长老')
    picture('system/24.png', 36, 12, [(12 * i, 0, 12, 12, c, w, BLACK, None)  # an NPC's task state 1-3
                                      for i, (c, w) in enumerate([('FFEB3B', '!'), ('90CAF9', '?'), ('A5D6A7', '*')])])
    village()
    field()


def main():
    system_images()
    people_images()
    tables()
    always_loaded()
    title()
    loading()
    scenes()
    import menus
    menus.make()
    import fight
    fight.make()


if __name__ == '__main__':
    main()
