package com.dalmenia.dalmenia.refactor.tools.base.scenes

/**
 * marker interface for using as UI handler on a scene level.
 */
interface BaseSceneView
