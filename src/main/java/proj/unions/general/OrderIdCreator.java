package proj.unions.general;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Order ids for ThirdPay: the order's fields, then the time and a sequence number, so that two
 * orders of the same goods differ.
 */
public class OrderIdCreator
{
	private static final AtomicInteger mSequence = new AtomicInteger();

	public static String createOrderId( int serverId, int loginId, long uuid, int unionId, int goodsId, int goodsNum )
	{
		// The fields joined by "_", e.g. (1,2,3,4,5,6) gives "1_2_3_4_5_6_<millis>_1". The
		// sequence starts at 1 and restarts with the process.
		return serverId + "_" + loginId + "_" + uuid + "_" + unionId + "_" + goodsId + "_" + goodsNum
				+ "_" + System.currentTimeMillis() + "_" + mSequence.incrementAndGet();
	}
}
