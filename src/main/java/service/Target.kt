package service

/**
 * What a store applies itself to.
 */
interface Target
