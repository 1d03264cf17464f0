/*
 * A single-method callback that receives the new KnowledgeConeSector directly, so listeners need
 * not ask for it.
 */
package crc.oneapp.modules.tellme;

import crc.oneapp.eventreportskit.models.KnowledgeConeSector;

/**
 * Told when the area ahead of the traveller (the knowledge cone) moves.
 */
public interface TellMeKnowledgeConeListener {
    void knowledgeConeChanged(KnowledgeConeSector knowledgeConeSector);
}
