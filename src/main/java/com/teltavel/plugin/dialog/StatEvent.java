package com.teltavel.plugin.dialog;

public enum StatEvent {
    GAME_START
}
