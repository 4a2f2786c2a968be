"""903's menu frames and actions (S_CUI), and the art the menus draw (anim 16).

Screen rectangles are written as they appear on the 480x320 screen; frames drawn at the screen's
centre turn them into centre-relative values. Sub-menus sit on the FRAME_BACK panel (x 100..420),
clear of the pad at the bottom left and of its OK/cancel at the bottom right; popups are black
panels (FillRect 0), menu panels dark grey (FillRect 1). Stats have no words: each has a colour
swatch, the same in the status and in the equip preview."""
from make import *  # noqa: F401,F403

SLOT, NAME_BACK, FOCUS_INK = '263238', '37474F', BLACK
GOLD, FETCH = 'FFD700', '00BCD4'
STAT = {'maxHP': 'E53935', 'maxMP': '1E88E5', 'act': 'FF7043', 'AD': '90A4AE', 'hit': 'FDD835',
        'evi': '26C6DA', 'violence': 'AB47BC', 'speed': 'A1887F'}
PANEL_BOX, POPUP_BOX, NO_FILL = 1, 0, 5  # FillRect types: grey panel, black panel, nothing
AWAY = [NO_FILL, -400, -400, 0, 0]       # a box that must exist but is never drawn nor tapped


def box(x, y, w, h, type=0):
    """a box at the screen rectangle (x, y, w, h) of a centre-drawn frame"""
    return [type] + centred(x, y, w, h)


def at(a, x, y, w, h, fill, word=None, ink=WHITE):
    """a tile at the screen position (x, y) of a centre-drawn frame"""
    return (a.tile(w, h, fill, word, ink), x - 240, y - 160)


def ring(a, x, y, w, h, colour=BUTTON_FOCUS, t=3):
    """four bars round the rectangle (x, y, w, h) of the frame's own coordinates"""
    across, down = a.tile(w + 2 * t, t, colour), a.tile(t, h, colour)
    return [(across, x - t, y - t), (across, x - t, y + h), (down, x - t, y), (down, x + w, y)]


def ok_cancel(a, ok, cancel, word='取消'):
    return [button(a, *ok, '确定', OK_FILL), button(a, *cancel, word, CANCEL_FILL)]


# ---- the layout (screen rectangles) -----------------------------------------------------------
TABS = [(110, 12, 96, 26), (212, 12, 96, 26), (314, 12, 96, 26)]   # bag tabs, skill names, task tabs
SLOTS = [(116, 168), (160, 168)]                                      # the equipment slots, 32x32
SYSTEM_ITEMS = [('存档', 0), ('声音', 1), ('读档', 2), ('帮助', 3), ('标题', 4), ('返回', 5)]
BAR_ITEMS = ['人物', '技能', '物品', '任务', '系统']                   # types 0-4
BAR_Y, BAR_H = 238, 44


def bar_item(i):
    return (128 + 54 * i, BAR_Y, 48, BAR_H)


def f_back(a):  # 2: money, fetch, OK, cancel and the panel under every sub-menu
    ok, cancel = (292, 288, 60, 24), (356, 288, 60, 24)
    a.frame([at(a, 106, 292, 14, 14, GOLD), at(a, 186, 292, 14, 14, FETCH)] + ok_cancel(a, ok, cancel, '返回'),
            [box(124, 294, 56, 11), box(204, 294, 56, 11), box(*ok), box(*cancel), box(100, 4, 320, 312, PANEL_BOX)])


def f_pro_base(a):  # 3: the character's left column, slots and the item info line
    up, down = (108, 10, 88, 20), (108, 104, 88, 20)
    a.frame([button(a, *up, '▲'), button(a, *down, '▼'), at(a, 132, 149, 12, 12, BUTTON_FOCUS)]
            + [at(a, x, y, 32, 32, SLOT) for x, y in SLOTS],
            [box(x, y, 32, 32, 1) for x, y in SLOTS] + [AWAY] * 3
            + [box(120, 34, 64, 64), box(150, 150, 40, 11), box(*up), box(*down), box(108, 128, 88, 16),
               box(108, 210, 304, 44),
               box(104, 8, 96, 196, PANEL_BOX), box(204, 8, 212, 196, PANEL_BOX), box(104, 206, 312, 50, PANEL_BOX)])


def f_head_front(a):  # 4: a frame round the head, relative to its box
    a.frame(ring(a, 0, 0, 64, 64, '8A8FB0', 2))


STATS_A = [('act', 6), ('AD', 8), ('speed', 9)]          # (stat, box) in the left column
STATS_B = [('hit', 4), ('evi', 7), ('violence', 5)]


def f_pro_data(a):  # 5: bars, numbers and stats of the character
    bars = [(214, 24), (214, 46), (214, 68)]  # HP, MP, EXP
    tiles = [at(a, x, y, 100, 6, SLOT) for x, y in bars]
    boxes = {0: box(318, 22, 94, 10), 1: box(214, 24, 100, 6), 2: box(318, 44, 94, 10), 3: box(214, 46, 100, 6),
             10: box(318, 66, 94, 10), 11: box(214, 68, 100, 6)}
    for column, x in ((STATS_A, 214), (STATS_B, 318)):
        for row, (stat, b) in enumerate(column):
            y = 96 + 24 * row
            tiles.append(at(a, x, y, 10, 10, STAT[stat]))
            boxes[b] = box(x + 14, y, 72, 10)
    a.frame(tiles, [boxes[i] for i in range(12)])


def f_arm_view(a):  # 6: the grid of items that fit a slot (its info goes to 3's B10)
    a.frame([], [box(212, 14, 185, 92), box(402, 14, 11, 92)])


def f_bag_back(a):  # 7
    a.frame([button(a, *t, w) for t, w in zip(TABS, ['装备', '物品', '特殊'])],
            [box(*t) for t in TABS] + [box(110, 46, 279, 92), box(398, 46, 11, 92), box(110, 146, 300, 40)])


def f_magic_back(a):  # 8
    a.frame([], [box(*t) for t in TABS] + [box(110, 46, 280, 110), box(398, 46, 11, 110), box(110, 162, 300, 40)])


def f_magic_name(a):  # 9: under each member's name, relative to its box
    a.frame([(a.tile(96, 26, NAME_BACK), 0, 0)])


def system_item(i):
    return (170, 28 + 36 * min(i, 5), 140, 30)


def f_system(a):  # 10: eight entries (6-7 lie on 5, "back"), OK, cancel
    ok, cancel = (150, 258, 84, 28), (246, 258, 84, 28)
    a.frame([button(a, *system_item(i), w) for i, (w, _) in enumerate(SYSTEM_ITEMS)] + ok_cancel(a, ok, cancel),
            [box(*system_item(i), SYSTEM_ITEMS[min(i, 5)][1]) for i in range(8)]
            + [box(*ok), box(*cancel), AWAY, AWAY, AWAY, box(140, 16, 200, 280, PANEL_BOX)])


def f_task_back(a):  # 11
    a.frame([button(a, *t, w) for t, w in zip(TABS, ['主线', '支线'])], [box(*t) for t in TABS[:2]])


def f_task_list(a):  # 12
    a.frame([], [box(110, 46, 280, 138), box(398, 46, 11, 138)])


def f_task_intro(a):  # 13: the description, its scroll bar and the award (after a gold mark)
    a.frame([at(a, 110, 217, 14, 14, GOLD)], [box(110, 46, 282, 160), box(398, 46, 11, 160), box(130, 214, 280, 20)])


def sel_slot(i):
    return (130, 128 + 32 * i, 180, 28)


def f_sel_character(a):  # 14: whom to equip or to use the charm on
    ok, cancel = (130, 236, 84, 28), (226, 236, 84, 28)
    a.frame(ok_cancel(a, ok, cancel), [box(*sel_slot(i)) for i in range(3)]
            + [box(*ok), box(*cancel), box(120, 120, 200, 150, POPUP_BOX)])


def f_sel_character_info(a):  # 15: relative to a slot of 14
    a.frame([(a.tile(180, 28, NAME_BACK), 0, 0)], [[0, 12, 7, 37, 13]])


def f_magic_upgrade(a):  # 16
    ok, cancel = (140, 232, 100, 28), (260, 232, 100, 28)
    a.frame([at(a, 140, 180, 14, 14, GOLD)] + ok_cancel(a, ok, cancel),
            [box(140, 104, 220, 44), box(140, 152, 220, 20), box(158, 182, 40, 11), box(*ok),
             box(*cancel, NO_FILL), box(130, 96, 240, 172, POPUP_BOX)])


def use_slot(i):
    return (128, 108 + 40 * i, 224, 36)


def f_pro_sel_char(a):  # 17: whom to use an item on (its fill starts at the cancel box)
    ok, cancel = (128, 240, 100, 28), (252, 240, 100, 28)
    a.frame(ok_cancel(a, ok, cancel), [box(*use_slot(i)) for i in range(3)]
            + [box(*ok), box(*cancel, NO_FILL), box(120, 100, 240, 176, POPUP_BOX)])


def f_pro_sel_char_info(a):  # 18: relative to a slot of 17: name, HP and MP
    a.frame([(a.tile(224, 36, NAME_BACK), 0, 0), (a.tile(84, 6, SLOT), 62, 6), (a.tile(84, 6, SLOT), 62, 22)],
            [[0, 6, 4, 37, 13], [0, 150, 4, 70, 10], [0, 62, 6, 84, 6], [0, 150, 20, 70, 10], [0, 62, 22, 84, 6]])


def f_tip_upgrade(a):  # 19: the preview of an equip: name, eight stat changes, OK, cancel
    ok, cancel = (214, 164, 90, 30), (314, 164, 90, 30)
    tiles, boxes = ok_cancel(a, ok, cancel), [box(214, 16, 37, 13)]
    for i, stat in enumerate(['maxHP', 'maxMP', 'act', 'AD', 'hit', 'evi', 'violence', 'speed']):
        x, y = 214 + 104 * (i % 2), 44 + 26 * (i // 2)
        tiles.append(at(a, x, y, 10, 10, STAT[stat]))
        boxes.append(box(x + 14, y, 72, 10))
    a.frame(tiles, boxes + [box(*ok), box(*cancel), box(204, 8, 212, 196, POPUP_BOX)])


def save_slot(i):
    return (140, 56 + 48 * i, 200, 40)


def f_saveload(a):  # 21
    ok, cancel = (140, 216, 90, 30), (250, 216, 90, 30)
    a.frame([at(a, *save_slot(i), NAME_BACK) for i in range(3)] + ok_cancel(a, ok, cancel),
            [box(*save_slot(i)) for i in range(3)] + [box(*ok), box(*cancel), box(120, 40, 240, 220, PANEL_BOX)])


def f_sl_selitem(a):  # 22: the selected slot, relative to it, and the arrow's point
    a.frame([], [[2, 0, 0, 200, 40]], [[0, -16, 14]])


def f_sound(a):  # 23: touch boxes of a screen the menus never draw
    a.frame([], [AWAY] * 5)


SHOP_GRID = [box(110, 40, 279, 92), box(398, 40, 11, 92), box(110, 140, 300, 40)]
SHOP_OK, SHOP_CANCEL = (230, 232, 84, 28), (324, 232, 84, 28)


def f_shop(a):  # 24: grid, scroll, info, money, OK, cancel
    a.frame([at(a, 110, 196, 14, 14, GOLD)] + ok_cancel(a, SHOP_OK, SHOP_CANCEL),
            SHOP_GRID + [box(128, 198, 60, 11), box(*SHOP_OK), box(*SHOP_CANCEL), box(100, 28, 320, 244, PANEL_BOX)])


def f_sale_buy(a):  # 25: the count box of the shop and of selling
    up, down, ok, cancel = (146, 122, 44, 26), (146, 154, 44, 26), (146, 188, 90, 28), (246, 188, 90, 28)
    a.frame([button(a, *up, '▲'), button(a, *down, '▼'), at(a, 284, 144, 14, 14, GOLD)] + ok_cancel(a, ok, cancel),
            [box(140, 90, 200, 26), box(*up), box(*down), box(196, 146, 80, 10), box(302, 146, 40, 11),
             box(*ok), box(*cancel), box(136, 84, 208, 140, POPUP_BOX)])


CHOICE = [(310, 136, 96, 30), (310, 170, 96, 30)]


def f_choice(a):  # 26
    a.frame([], [box(*c) for c in CHOICE] + [box(304, 130, 108, 76, POPUP_BOX)])


def f_usepro(a):  # 27: its grid is 24's; the cost "5/fetch", OK, cancel
    a.frame([at(a, 110, 196, 14, 14, FETCH)] + ok_cancel(a, SHOP_OK, SHOP_CANCEL),
            SHOP_GRID + [box(128, 198, 40, 10), box(*SHOP_OK), box(*SHOP_CANCEL), box(100, 28, 320, 244, PANEL_BOX)])


def f_help(a):  # 28
    close = (200, 270, 120, 30)
    a.frame([button(a, *close, '返回', CANCEL_FILL)],
            [box(110, 14, 282, 240), box(400, 14, 11, 240), box(*close), box(100, 6, 320, 300, PANEL_BOX)])


def f_option(a, word, focused):  # 29-38: an option of 26, relative to its slot
    a.frame([(a.tile(96, 30, BUTTON_FOCUS if focused else BUTTON, word, FOCUS_INK if focused else WHITE), 0, 0)])


def f_menu_back(a):  # 39: the main menu bar
    left, right, cancel = (104, BAR_Y, 20, BAR_H), (396, BAR_Y, 20, BAR_H), (356, 202, 60, 26)
    a.frame([button(a, *left, '<'), button(a, *right, '>'), button(a, *cancel, '返回', CANCEL_FILL)]
            + [button(a, *bar_item(i), w) for i, w in enumerate(BAR_ITEMS)],
            [box(*left), box(*right), AWAY, box(*cancel)] + [box(*bar_item(i), i) for i in range(5)]
            + [AWAY, box(100, 196, 320, 96, PANEL_BOX)])


FRAMES = {2: f_back, 3: f_pro_base, 4: f_head_front, 5: f_pro_data, 6: f_arm_view, 7: f_bag_back,
          8: f_magic_back, 9: f_magic_name, 10: f_system, 11: f_task_back, 12: f_task_list, 13: f_task_intro,
          14: f_sel_character, 15: f_sel_character_info, 16: f_magic_upgrade, 17: f_pro_sel_char,
          18: f_pro_sel_char_info, 19: f_tip_upgrade, 21: f_saveload, 22: f_sl_selitem, 23: f_sound,
          24: f_shop, 25: f_sale_buy, 26: f_choice, 27: f_usepro, 28: f_help, 39: f_menu_back}
OPTIONS = ['装备', '出售', '更换', '卸下', '使用']  # 29-38: each word plain, then focused


def frame(a, n):
    """adds 903 frame n (2-19, 21-39)"""
    if 29 <= n <= 38:
        f_option(a, OPTIONS[(n - 29) // 2], n % 2 == 0)
    else:
        FRAMES[n](a)


def actions(a):
    """903 actions 0-13, on frames 40 and up: cursors drawn at a box's top-left (1-6) and the
    menu bar's opening, closing and selected entry, drawn at the centre (7-13)"""
    a.action(39)  # 0, not used
    a.action(a.frame(ring(a, 0, 0, *system_item(0)[2:])))  # 1 system entry
    slot = a.frame(ring(a, 0, 0, 32, 32))
    a.action(slot)  # 2 slot 0
    a.action(slot)  # 3 the other slots
    tab = a.frame(ring(a, 0, 0, 96, 26))
    for _ in range(3):  # 4 bag tab, 5 skill member, 6 task tab
        a.action(tab)
    x0, w = bar_item(0)[0], bar_item(4)[0] + 48 - bar_item(0)[0]
    covers = [a.frame([at(a, x0 + (w - cw) // 2, BAR_Y, cw, BAR_H, PANEL)] if cw else [])
              for cw in (w, w * 2 // 3, w // 3, 0)]
    a.action(*[(f, 2) for f in covers])        # 7 opening: a cover over the entries shrinks
    a.action(*[(f, 2) for f in covers[::-1]])  # 8 closing: it grows again
    for i in range(5):  # 9-13 entry i selected, blinking
        x, y, bw, bh = bar_item(i)
        on = a.frame(ring(a, x - 240, y - 160, bw, bh))
        off = a.frame(ring(a, x - 240, y - 160, bw, bh, 'FCD34D', 2))
        a.action((on, 8), (off, 8))


def make():
    """anim 16, the icon grid's cell (its box is the cell's size) and cursor"""
    a = Anim(16)
    a.frame([(a.tile(30, 30, SLOT), 0, 0)], [[0, 0, 30, 30]])
    a.action((a.frame(ring(a, 0, 0, 30, 30, t=2)), 8), (a.frame(ring(a, 0, 0, 30, 30, 'FCD34D', 2)), 8))
    a.save()
