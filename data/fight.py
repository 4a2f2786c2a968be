"""The fight's animations and art (S_Fight, Character)."""
from make import *  # noqa: F401,F403


def make():
    pass
