/*
 * A single-method callback that passes back the observer that fired, so one listener can serve
 * several observers.
 */
package crc.oneapp.modules.tellme.conditions;

/**
 * Told when a condition observer's speed has held long enough to change the knowledge cone.
 */
public interface KnowledgeConeConditionObserverListener {
    void onKnowledgeConeObserverConditionsTriggered(KnowledgeConeConditionObserver conditionObserver);
}
