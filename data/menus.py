"""903's menu frames and actions (S_CUI), and the art the menus draw."""
from make import *  # noqa: F401,F403


def frame(a, n):
    """adds 903 frame n (2-19, 21-39)"""
    a.frame()


def actions(a):
    """903 actions 0-13"""
    for _ in range(14):
        a.action(39)
