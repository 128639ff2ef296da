package sytavel.toows;

/**
 * Центральная конфигурация лимитов для всех операций toows.
 * <p>
 * Все «магические» числа, касающиеся количества блоков, размеров пакетов и
 * размера тика, собраны здесь.
 *
 * <ul>
 *   <li>{@link #MAX_BLOCKS_PER_OPERATION} - максимум блоков, которые одна
 *       серверная операция обработает суммарно.</li>
 *   <li>{@link #BATCH_BLOCKS_PER_TICK} - сколько блоков сервер записывает
 *       в мир за один игровой тик.</li>
 *   <li>{@link #MAX_EXTRUDE_LAYER} - потолок блоков за один Extrude-слой.</li>
 *   <li>{@link #CLIENT_BUFFER_CHUNK} - размер порции данных, которую клиент
 *       обрабатывает за один вызов.</li>
 *   <li>{@link #MAX_PACKET_PAYLOAD_BYTES} - целевой максимум байтов полезной
 *       нагрузки в одном пакете.</li>
 *   <li>{@link #MAX_ENTRIES_PER_PACKET} - потолок на количество элементов
 *       в одном пакете независимо от байтов.</li>
 * </ul>
 */
public final class ToowsConfig {

	/**
	 * At 2,048 blocks per tick, a full 262,144-block operation (64³) takes 128 ticks to write.
	 */
	public static final int MAX_BLOCKS_PER_OPERATION = 262_144;
	public static final int BATCH_BLOCKS_PER_TICK = 2_048;
	public static final int MAX_EXTRUDE_LAYER = 16_384;
	public static final int CLIENT_BUFFER_CHUNK = 8_192;
	/**
	 * With 400 entries per packet, the byte limit only binds once entries average over 75 bytes
	 * (30,000 / 400).
	 */
	public static final int MAX_PACKET_PAYLOAD_BYTES = 30_000;
	public static final int MAX_ENTRIES_PER_PACKET = 400;
}
