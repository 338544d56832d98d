package app.pipeline;

/**
 * What a Processor transforms.
 */
public interface Payload {}
