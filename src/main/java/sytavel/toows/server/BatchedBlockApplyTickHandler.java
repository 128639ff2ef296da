package sytavel.toows.server;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Delegates server tick to BatchedBlockApply to apply queued block changes in batches. */
public class BatchedBlockApplyTickHandler {
    /**
     * Thin event bridge; the queue and batching live in BatchedBlockApply.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        BatchedBlockApply.onServerTick(event);
    }
}
