/*
 * Joins processor and payload roles, so one object can be both transformed and transforming.
 */
package app.pipeline;

public interface Stream extends Processor, Payload {}
