package events

/**
 * An event published to its subscribers.
 */
class PublishedEvent
