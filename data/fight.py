"""The fight's animations and art (S_Fight, Character): the panels (901), the menu (1, 2), the speed
bar (3), death, cast and hit (10, 11, 12), the fighters (200, 201, 210, 211), the skill and item
effects (230, 240, 241, 242), the fight's images and backgrounds, and the icon grid (16) that the
fight's bag and shop use.

Layout: the speed bar and the tip at the top, the status panel at the bottom between the pad
(bottom left) and its OK/cancel (bottom right), the menu, lists and loot in the middle; enemies
stand on the left, the party on the right (cfg.par's formation)."""
from make import *  # noqa: F401,F403

GLYPH_W, GLYPH_H = 14, 18


def point(x, y):
    """a screen point relative to the screen's centre"""
    return [x - 240, y - 160]


def numbers(name, ink, word=None):
    """a strip of digits, + and -, then a word over the cells that follow (drawn one after another)"""
    parts = [(GLYPH_W * i, 0, GLYPH_W, GLYPH_H, None, c, ink, None) for i, c in enumerate('0123456789+-')]
    if word:
        parts.append((GLYPH_W * 12, 0, GLYPH_W * len(word), GLYPH_H, None, word, ink, None))
    picture(name + '.png', GLYPH_W * (12 + len(word or '')), GLYPH_H, parts)


def images():
    image('mappic/1000', 480, 320, '2F4F2F')  # random fights: a field
    image('mappic/1001', 480, 320, '4E3B2A')  # the scripted fight: a road
    image('system/4', 12, 10, BUTTON_FOCUS)   # the target marker
    numbers('system/6', 'FF5252', '未命中')  # HP; 12-14 "miss"
    numbers('system/7', '40C4FF')            # MP
    numbers('system/10', 'FFD740', '暴击')   # anger and critical hits; 12-13 "critical"
    picture('system/19.png', 16, 32, [(0, 0, 16, 16, '1E88E5', None, None, None),  # cost: MP, anger
                                      (0, 16, 16, 16, 'FB8C00', None, None, None)])


def panels():
    """901: 0 status panel, 1 a member's, 2 an enemy's, 3 top bar, 4 skills, 5 bag, 6 shop, 7 buy
    count, 8 loot"""
    a = Anim(901)
    a.frame([], [[1] + centred(100, 248, 320, 68)])  # 0
    bar = a.tile(100, 6, '263238')
    bars = [(bar, *point(166, y)) for y in (258, 278, 298)]
    a.frame(bars, [centred(272, 256, 70, 10), centred(272, 276, 70, 10), centred(272, 296, 70, 10),
                   centred(116, 253, 37, 13)],
            [point(166, 258), point(166, 278), point(166, 298), point(134, 310)])  # 1
    a.frame([bars[1]], [centred(272, 276, 70, 10)], [point(166, 278), point(134, 310)])  # 2
    a.frame([], [centred(90, 8, 300, 20), centred(100, 32, 300, 16), [1] + centred(60, 4, 360, 50)])  # 3
    ok, cancel = (230, 196, 60, 24), (300, 196, 60, 24)
    a.frame([button(a, *ok, '确定', OK_FILL), button(a, *cancel, '返回', CANCEL_FILL)],
            [centred(120, 72, 200, 82), centred(330, 72, 11, 82), centred(120, 160, 240, 40),
             centred(120, 200, 16, 16), centred(140, 203, 80, 10), centred(*ok), centred(*cancel),
             [1] + centred(110, 64, 260, 160)])  # 4
    ok, cancel = (160, 196, 70, 26), (250, 196, 70, 26)
    a.frame([button(a, *ok, '使用', OK_FILL), button(a, *cancel, '返回', CANCEL_FILL)],
            [centred(120, 50, 220, 94), centred(344, 50, 11, 94), centred(120, 150, 240, 40),
             centred(*ok), centred(*cancel), [1] + centred(110, 40, 260, 190)])  # 5
    ok, cancel = (190, 196, 70, 26), (270, 196, 70, 26)
    gold = (a.tile(12, 12, 'FFD700'), *point(120, 203))
    a.frame([gold, button(a, *ok, '购买', OK_FILL), button(a, *cancel, '返回', CANCEL_FILL)],
            [centred(120, 50, 220, 94), centred(344, 50, 11, 94), centred(120, 150, 240, 40),
             centred(136, 204, 50, 10), centred(*ok), centred(*cancel), [1] + centred(110, 40, 260, 190)])  # 6
    up, down, ok, cancel = (290, 112, 30, 24), (160, 112, 30, 24), (165, 172, 70, 28), (245, 172, 70, 28)
    a.frame([button(a, *up, '+'), button(a, *down, '-'), (gold[0], *point(196, 144)),
             button(a, *ok, '确定', OK_FILL), button(a, *cancel, '取消', CANCEL_FILL)],
            [centred(150, 88, 180, 20), centred(200, 119, 80, 10), centred(212, 144, 60, 11), centred(*up),
             centred(*down), centred(*ok), centred(*cancel), [0] + centred(150, 80, 180, 130)])  # 7
    a.frame([], [centred(120, 66, 200, 176), centred(120, 190, 190, 52), centred(314, 190, 11, 52),
                 [1] + centred(110, 60, 220, 190)])  # 8
    a.save()


MENU = [(208, 130), (274, 130), (208, 162), (142, 130)]  # attack, shop, bag, skill: actions 1-4
KILL = (208, 98)
WORDS = ['攻击', '商店', '物品', '技能']


def menu():
    """1: the menu (action = the choice: 0 special attack, 1 attack, 2 shop, 3 bag, 4 skill);
    2: the special-attack button"""
    a = Anim(1)
    kill = [point(*KILL)]
    ok, cancel = (170, 204, 64, 30), (246, 204, 64, 30)
    a.frame([button(a, *ok, '确定', OK_FILL), button(a, *cancel, '返回', CANCEL_FILL)],
            [centred(*ok), centred(*cancel), [1] + centred(136, 92, 208, 148)], kill)  # 0
    a.frame([], [centred(x, y, 64, 26) for x, y in MENU], kill)  # 1 the touch boxes of actions 1-4
    for sel in range(5):
        tiles = [(a.tile(64, 26, BUTTON_FOCUS, w, BLACK) if i + 1 == sel else a.tile(64, 26, BUTTON, w),
                  *point(x, y)) for i, ((x, y), w) in enumerate(zip(MENU, WORDS))]
        a.action(a.frame(tiles, [], kill))
    a.save()
    b = Anim(2)
    b.action(b.frame([(b.tile(64, 26, CANCEL_FILL, '必杀'), 0, 0)], [[0, 0, 64, 26]]))
    b.action(b.frame([(b.tile(64, 26, BUTTON_FOCUS, '必杀', BLACK), 0, 0)], [[0, 0, 64, 26]]))
    b.save()


FIGHTERS = [(200, '1565C0', -1), (201, '00897B', -1), (210, '66BB6A', 1), (211, '757575', 1)]


def speed_bar():
    """3: A0 the bar's end, A1-A4 one icon a fighter (property Plist[3])"""
    a = Anim(3)
    a.action(a.frame([(a.tile(4, 16, WHITE), 0, 0)]))
    for _, colour, _ in FIGHTERS:
        a.action(a.frame([(a.tile(24, 16, colour, border=WHITE), -28, 0)]))
    a.save()


def fighter(num, colour, face):
    """actions 0 stand, 1 move, 2 attack, 3 cast, 4 hurt, 5 dead, 6 melee skill; the point is
    the fighter's feet; face -1 looks left (the party), 1 right (enemies)"""
    a = Anim(num)
    body = a.tile(24, 40, colour)

    def pose(mark, weapon=None, box=False, boxes=(), points=()):
        tiles = [(body, -12, -40), (a.tile(8, 8, mark), -4 + 6 * face, -34)]
        if weapon:
            tiles.append((a.tile(18, 6, weapon), 12 if face > 0 else -30, -24))
        if box:
            boxes = [[12 if face > 0 else -30, -28, 18, 14]]
        return a.frame(tiles, boxes, points)

    hp_bar = [[-16, -50, 33, 5]] if face > 0 else []
    stand = pose(WHITE, boxes=hp_bar, points=[[0, -54 if face > 0 else -44], [-8, -30]])
    move = pose('FFEB3B')
    wind, strike = pose('FF9800'), pose('FF9800', 'F44336', True)
    cast = pose('AB47BC')
    hurt = a.frame([(a.tile(24, 40, 'EF9A9A'), -12, -40)])
    dead = a.frame([(a.tile(40, 14, '5D5D5D'), -20, -14)])
    swing, cut = pose('26C6DA'), pose('26C6DA', '00E5FF', True)
    a.action(stand)
    a.action(*[(move, 2)] * 4)
    a.action((wind, 4), (strike, 4), (wind, 4))
    a.action((cast, 6), (cast, 6))
    a.action((hurt, 3), (stand, 2), (hurt, 3))
    a.action(dead)
    a.action((swing, 4), (cut, 4), (swing, 4))
    a.save()


def effect(num, colours, size):
    """a skill or item effect at the target (A0 once; the middle frame applies it)"""
    a = Anim(num)
    frames = []
    for i, c in enumerate(colours):
        s = size if i == 1 else size * 2 // 3
        frames.append(a.frame([(a.tile(s, s, c), -s // 2, -20 - s // 2)], [[-s // 2, -20 - s // 2, s, s]] if i == 1 else []))
    a.action(*[(f, 4) for f in frames])
    a.save()


def small():
    dead = Anim(10)  # an enemy's death: it shrinks away
    dead.action(*[(dead.frame([(dead.tile(w, h, '9E9E9E'), -w // 2, -h)]), 3) for w, h in ((24, 40), (16, 26), (8, 12))],
                (dead.frame(), 3))
    dead.save()
    cast = Anim(11)  # the glow under a caster
    f = [cast.frame([(cast.tile(w, 6, 'CE93D8'), -w // 2, -3)]) for w in (28, 36)]
    cast.action((f[0], 4), (f[1], 4))
    cast.save()
    hit = Anim(12)  # a hit's spark
    hit.action(*[(hit.frame([(hit.tile(s, s, c), -s // 2, -s // 2)]), 2) for s, c in ((8, WHITE), (14, 'FFEB3B'), (6, WHITE))])
    hit.save()


def make():
    images()
    panels()
    menu()
    speed_bar()
    for num, colour, face in FIGHTERS:
        fighter(num, colour, face)
    effect(230, ['A5D6A7', '66BB6A', 'C8E6C9'], 30)  # the healing items
    effect(240, ['FFB74D', 'FF5722', 'FFCC80'], 30)  # fire
    effect(241, ['FF8A65', 'D84315', 'FFAB91'], 40)  # fire II
    effect(242, ['B2DFDB', '26A69A', 'E0F2F1'], 36)  # cure
    small()
