package com.elralix.gameplay.domain;

/**
 * An app (a game's client application).
 */
public class App
{
}
