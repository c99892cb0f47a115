/*
 * Rebuilds a fixed 1126-byte array one position at a time. generateKey writes a candidate value
 * into a zeroed buffer, hashes the whole buffer with sha1Prefix, and keeps the first candidate
 * whose 32-bit SHA-1 prefix equals the constant for that position. Every hash covers all 1126
 * bytes, so each constant only matches when every earlier byte is already settled and every later
 * byte is still zero. That forces the positions to be filled strictly from index 0 upward, one
 * loop per index. No state is kept between calls: each call allocates, fills and returns its own
 * array.
 */
package com.faceunity.wrapper;

import java.security.MessageDigest;

/**
 * Has no fields and only static methods, so generateKey needs no setup or instance. sha1Prefix is
 * the single check used by all 1126 search loops, so any change to how it hashes or folds bytes
 * changes which candidate every loop accepts.
 */
public class KeyGenerator
{
	// Returns the first four bytes of the SHA-1 digest of data as a big-endian int, or 0 on failure.
	public static int sha1Prefix(byte[] data) {		
		// Starts at 0 and is only overwritten after the digest succeeds. Any exception in the try
		// block therefore makes the method return 0 instead of passing the exception to the
		// caller.
		int sha1 = 0;
		try {
			// A new MessageDigest is created on every call, so no hashing state carries over
			// between the thousands of calls from generateKey. If the provider rejects the
			// algorithm name, the exception is swallowed below and the result stays 0.
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// digest(data) hashes the whole array in one pass. A SHA-1 result is 20 bytes, and
			// only the first four are folded into the int below; the remaining 16 are ignored.
			byte [] digest = md.digest(data);
			// Each byte is masked with 0xff before shifting, so a negative byte does not
			// sign-extend into the higher bits. The four shifted parts occupy separate bit ranges,
			// so + gives the same value as |. Example: digest bytes 0x80 0x00 0x00 0x01 give
			// 0x80000001, which read as an int is -2147483647. This is why many target constants
			// in generateKey are negative.
			sha1 = ((digest[0] & 0xff) << 24) + ((digest[1] & 0xff) << 16)
					   + ((digest[2] & 0xff) << 8) + ((digest[3] & 0xff) << 0);
		} catch(Exception e) {
		}
		// Only 32 bits of the digest are compared, so the caller accepts the first candidate in
		// range whose prefix matches, even if a later candidate in that range would also match.
		return sha1;
	}
	// Rebuilds the key byte by byte: each byte is searched within a range until the SHA-1 prefix of the whole buffer matches.
	public static byte[] generateKey() {
		// These four counters drive the loops for positions 1031, 1059, 1105 and 1125 instead of a
		// loop-local i. They start at -54 for 1059, -51 for 1105, -52 for 1031 and -128 for 1125.
		// They step and stop exactly like the local counters used elsewhere, and their final
		// values are never read after their loops.
		int index1059 = -54;
		int index1105 = -51;
		int index1031 = -52;
		int index1125 = -128;
		// All 1126 entries start at zero. Each loop below writes exactly one index, and the zeros
		// beyond the current index are part of every hash. The target constants therefore only
		// line up with this array length and this left-to-right order.
		byte[] key = new byte[1126];
		// Position 0 tries 3 through 9, seven candidates. Bytes 1 to 1125 are still zero here, so
		// each hash is of the candidate followed by 1125 zero bytes.
		for(int i = 3; i < 10; i++) {
			// The cast keeps the low eight bits of i. Every candidate range in this method lies
			// within -128 to 127, so the cast stores each candidate unchanged.
			key[0] = (byte) i;
			// Each candidate costs one SHA-1 over the full 1126-byte buffer. Position 0 alone can
			// cost up to seven full-buffer hashes, and the work across the method grows with the
			// width of every range.
			int sha1 = sha1Prefix(key);
			// On a match the loop breaks and key[0] keeps the matching value. Without a match the
			// loop ends after writing 9, the upper bound minus one, and that value stays in the
			// array.
			if(sha1 == 451650489)
				break;
		}
		// Position 1 spans -8 to 13, 22 candidates crossing zero. key[0] is already fixed, so each
		// hash is of two chosen bytes followed by 1124 zeros.
		for(int i = -8; i < 14; i++) {
			key[1] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1072275913)
				break;
		}
		// Position 2 tests 45 to 53, nine values. If nothing matches, 53 stays in key[2], because
		// the loop stops only after writing the last candidate.
		for(int i = 45; i < 54; i++) {
			key[2] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -433879635)
				break;
		}
		// Position 3 covers -40 to -17, 24 candidates. The upper bound -16 is exclusive, so -17 is
		// the last value tried and the fallback if no prefix matches.
		for(int i = -40; i < -16; i++) {
			key[3] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -561099079)
				break;
		}
		// Position 4 runs 77 to 89, 13 candidates. Positions 0 to 3 must hold their accepted
		// values for this target to be reachable, since they are inside every hash.
		for(int i = 77; i < 90; i++) {
			key[4] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -761372654)
				break;
		}
		// Position 5 has only four candidates, 30 to 33, so it costs at most four full-buffer
		// hashes.
		for(int i = 30; i < 34; i++) {
			key[5] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -31810443)
				break;
		}
		// Position 6 runs 11 to 28, 18 candidates. A break leaves the matching value in key[6];
		// running out leaves 28.
		for(int i = 11; i < 29; i++) {
			key[6] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2083326271)
				break;
		}
		// Position 7 covers -59 to -46, 14 values. As signed bytes these are stored as written,
		// for example -59 is the bit pattern 0xC5.
		for(int i = -59; i < -45; i++) {
			key[7] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2116692306)
				break;
		}
		// Position 8 tries -71 to -55, 17 candidates, with key[9] onward still zero during this
		// search.
		for(int i = -71; i < -54; i++) {
			key[8] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1580375070)
				break;
		}
		// Position 9 runs 20 to 28. After this loop the first ten bytes are settled and 1116 zero
		// bytes remain for later loops.
		for(int i = 20; i < 29; i++) {
			key[9] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 322398005)
				break;
		}
		// Position 10 spans 109 to 115, seven values near the top of the positive byte range.
		for(int i = 109; i < 116; i++) {
			key[10] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1111520156)
				break;
		}
		// Position 11 is one of the wider searches: -117 to -88, 30 candidates, so up to 30 hashes
		// of the full buffer.
		for(int i = -117; i < -87; i++) {
			key[11] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2130101664)
				break;
		}
		for(int i = 78; i < 91; i++) {
			key[12] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -105170176)
				break;
		}
		// Position 13 covers -125 to -102, 24 candidates. The fallback on no match is -102, one
		// below the exclusive bound -101.
		for(int i = -125; i < -101; i++) {
			key[13] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1268349953)
				break;
		}
		for(int i = -67; i < -45; i++) {
			key[14] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1729404862)
				break;
		}
		// Position 15 runs 15 to 27. The prefix is recomputed from scratch on each try, because
		// sha1Prefix keeps no running digest between calls.
		for(int i = 15; i < 28; i++) {
			key[15] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 292818943)
				break;
		}
		for(int i = 28; i < 45; i++) {
			key[16] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -396722053)
				break;
		}
		// Position 17 starts at 1 rather than 0. The zero the slot held before this loop is never
		// among the candidates tried here.
		for(int i = 1; i < 17; i++) {
			key[17] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1939891968)
				break;
		}
		// Position 18 covers 51 to 73, 23 candidates, with 18 settled bytes in front and 1107
		// zeros behind.
		for(int i = 51; i < 74; i++) {
			key[18] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1748374440)
				break;
		}
		for(int i = -103; i < -91; i++) {
			key[19] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 19955720)
				break;
		}
		for(int i = -104; i < -90; i++) {
			key[20] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1299572978)
				break;
		}
		// Position 21 runs 42 to 52, eleven values; if no prefix matches, key[21] ends at 52.
		for(int i = 42; i < 53; i++) {
			key[21] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -722390826)
				break;
		}
		// Position 22 spans -35 to -27, nine candidates, all negative.
		for(int i = -35; i < -26; i++) {
			key[22] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -21818574)
				break;
		}
		// Position 23 tries 110 to 124, fifteen values. The result stays in the array for every
		// later hash, so a wrong value here would throw off every later comparison.
		for(int i = 110; i < 125; i++) {
			key[23] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1683604063)
				break;
		}
		for(int i = 100; i < 120; i++) {
			key[24] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1877414475)
				break;
		}
		// Position 25 is a 26-candidate search, 58 to 83.
		for(int i = 58; i < 84; i++) {
			key[25] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1155944645)
				break;
		}
		for(int i = -51; i < -34; i++) {
			key[26] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -963164977)
				break;
		}
		// Position 27 crosses zero: -9 to 2, twelve candidates, so 0 is among them and is tried
		// tenth.
		for(int i = -9; i < 3; i++) {
			key[27] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 585464751)
				break;
		}
		for(int i = -55; i < -45; i++) {
			key[28] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1655080558)
				break;
		}
		// Position 29 runs -125 to -114, twelve values near the bottom of the signed byte range.
		for(int i = -125; i < -113; i++) {
			key[29] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1429577355)
				break;
		}
		for(int i = -62; i < -46; i++) {
			key[30] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 272799546)
				break;
		}
		// Position 31 covers 38 to 59, 22 candidates; the fallback is 59.
		for(int i = 38; i < 60; i++) {
			key[31] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1249217322)
				break;
		}
		for(int i = 48; i < 62; i++) {
			key[32] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1956943385)
				break;
		}
		for(int i = 95; i < 109; i++) {
			key[33] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -961669210)
				break;
		}
		// Position 34 starts at -128, the smallest byte value, and runs to -106: 23 candidates in
		// all.
		for(int i = -128; i < -105; i++) {
			key[34] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1089727322)
				break;
		}
		for(int i = -127; i < -116; i++) {
			key[35] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -427208825)
				break;
		}
		for(int i = -86; i < -76; i++) {
			key[36] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1495636990)
				break;
		}
		// Position 37 tries 101 to 126, 26 values. The bound 127 is exclusive, so 127 itself is
		// not tried here.
		for(int i = 101; i < 127; i++) {
			key[37] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 765889332)
				break;
		}
		for(int i = -35; i < -21; i++) {
			key[38] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1059446850)
				break;
		}
		for(int i = 59; i < 71; i++) {
			key[39] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -286785298)
				break;
		}
		// Position 40 spans 64 to 79, sixteen candidates.
		for(int i = 64; i < 80; i++) {
			key[40] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 954402084)
				break;
		}
		// Position 41 runs 35 to 41, seven values, a short search of at most seven hashes.
		for(int i = 35; i < 42; i++) {
			key[41] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 141908191)
				break;
		}
		// Only -128 is tried here, since the loop exits when i reaches -127. key[42] is set to
		// -128 and one hash is computed whether or not it matches.
		for(int i = -128; i < -127; i++) {
			key[42] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -463919960)
				break;
		}
		// Position 43 tries 116 through 127. The bound 128 is exclusive, so the cast never
		// receives 128, which would wrap to -128.
		for(int i = 116; i < 128; i++) {
			key[43] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1130196415)
				break;
		}
		// Position 44 has four candidates, 13 to 16.
		for(int i = 13; i < 17; i++) {
			key[44] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1114947529)
				break;
		}
		for(int i = -35; i < -16; i++) {
			key[45] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -287152963)
				break;
		}
		for(int i = 9; i < 32; i++) {
			key[46] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1757040739)
				break;
		}
		// Position 47 covers 112 to 127, sixteen values reaching the largest positive byte.
		for(int i = 112; i < 128; i++) {
			key[47] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1906598119)
				break;
		}
		// Position 48 runs -128 to -121, eight candidates starting at the minimum byte.
		for(int i = -128; i < -120; i++) {
			key[48] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1030246769)
				break;
		}
		for(int i = -96; i < -89; i++) {
			key[49] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 994779158)
				break;
		}
		for(int i = -73; i < -58; i++) {
			key[50] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1833025153)
				break;
		}
		for(int i = 46; i < 57; i++) {
			key[51] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2047159512)
				break;
		}
		// Position 52 crosses zero from -5 to 15, 21 values. Zero is the sixth candidate written.
		for(int i = -5; i < 16; i++) {
			key[52] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1608790721)
				break;
		}
		for(int i = -95; i < -72; i++) {
			key[53] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 182017857)
				break;
		}
		for(int i = -93; i < -83; i++) {
			key[54] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1890193778)
				break;
		}
		// Position 55 covers -16 to -1, sixteen negative values; -1 is stored as 0xFF.
		for(int i = -16; i < 0; i++) {
			key[55] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 787911014)
				break;
		}
		for(int i = -92; i < -72; i++) {
			key[56] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -517638599)
				break;
		}
		// Position 57 runs 5 to 25, 21 candidates; at this point 57 settled bytes precede the
		// slot.
		for(int i = 5; i < 26; i++) {
			key[57] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1249098378)
				break;
		}
		for(int i = 12; i < 26; i++) {
			key[58] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -442414901)
				break;
		}
		// Position 59 tests 64 to 79, sixteen candidates. Its accepted value must stay in place
		// for every one of the 1066 later searches.
		for(int i = 64; i < 80; i++) {
			key[59] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1730641379)
				break;
		}
		for(int i = -3; i < 6; i++) {
			key[60] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1730641379)
				break;
		}
		// Position 61 spans -68 to -52, 17 candidates.
		for(int i = -68; i < -51; i++) {
			key[61] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1645547355)
				break;
		}
		for(int i = 82; i < 93; i++) {
			key[62] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 854787532)
				break;
		}
		// Position 63 has three candidates: -2, -1 and 0. If none matches, key[63] ends at 0, the
		// same as its starting value.
		for(int i = -2; i < 1; i++) {
			key[63] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 948219310)
				break;
		}
		for(int i = 86; i < 107; i++) {
			key[64] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1541941333)
				break;
		}
		// Position 65 runs -10 to 6, 17 values including zero as the eleventh try.
		for(int i = -10; i < 7; i++) {
			key[65] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1474060450)
				break;
		}
		for(int i = -41; i < -27; i++) {
			key[66] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1863345918)
				break;
		}
		// Position 67 is a 28-candidate search from -31 to -4.
		for(int i = -31; i < -3; i++) {
			key[67] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1125910765)
				break;
		}
		for(int i = -23; i < -13; i++) {
			key[68] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 930327732)
				break;
		}
		for(int i = 38; i < 59; i++) {
			key[69] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1374990046)
				break;
		}
		// Position 70 has five candidates, -63 to -59.
		for(int i = -63; i < -58; i++) {
			key[70] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -705135764)
				break;
		}
		// Position 71 tests only 33 to 36, four values.
		for(int i = 33; i < 37; i++) {
			key[71] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1309212177)
				break;
		}
		for(int i = 37; i < 52; i++) {
			key[72] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 752349973)
				break;
		}
		// Position 73 tries -128 and -127 only, so at most two hashes; -127 is left if neither
		// matches.
		for(int i = -128; i < -126; i++) {
			key[73] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 375277512)
				break;
		}
		for(int i = 102; i < 123; i++) {
			key[74] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -588171297)
				break;
		}
		for(int i = 32; i < 48; i++) {
			key[75] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -597233296)
				break;
		}
		// Position 76 has four candidates, 23 to 26.
		for(int i = 23; i < 27; i++) {
			key[76] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -474120461)
				break;
		}
		for(int i = -128; i < -118; i++) {
			key[77] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 774670532)
				break;
		}
		for(int i = 46; i < 59; i++) {
			key[78] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -284966217)
				break;
		}
		for(int i = -43; i < -29; i++) {
			key[79] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1287854945)
				break;
		}
		// Position 80 spans -75 to -60, sixteen values. The search cost grows with range width,
		// not with the position index.
		for(int i = -75; i < -59; i++) {
			key[80] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1303742211)
				break;
		}
		for(int i = -41; i < -24; i++) {
			key[81] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 193409477)
				break;
		}
		for(int i = 40; i < 59; i++) {
			key[82] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1967892923)
				break;
		}
		for(int i = -32; i < -22; i++) {
			key[83] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1179450816)
				break;
		}
		// Position 84 covers -79 to -56, 24 candidates.
		for(int i = -79; i < -55; i++) {
			key[84] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1757855225)
				break;
		}
		for(int i = -111; i < -97; i++) {
			key[85] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1160721772)
				break;
		}
		// Position 86 runs 79 to 84, six values.
		for(int i = 79; i < 85; i++) {
			key[86] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 693158724)
				break;
		}
		for(int i = 67; i < 89; i++) {
			key[87] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2044106829)
				break;
		}
		for(int i = 21; i < 38; i++) {
			key[88] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -149156037)
				break;
		}
		for(int i = -88; i < -62; i++) {
			key[89] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1618373106)
				break;
		}
		// Position 90 tries 1 to 15, fifteen candidates; zero is again excluded from the range.
		for(int i = 1; i < 16; i++) {
			key[90] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -289124779)
				break;
		}
		for(int i = 46; i < 56; i++) {
			key[91] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -690599592)
				break;
		}
		for(int i = -128; i < -105; i++) {
			key[92] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1319776750)
				break;
		}
		// Position 93 runs 76 to 91, sixteen candidates.
		for(int i = 76; i < 92; i++) {
			key[93] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2035869259)
				break;
		}
		for(int i = -52; i < -44; i++) {
			key[94] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1950516776)
				break;
		}
		for(int i = -115; i < -104; i++) {
			key[95] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1394800694)
				break;
		}
		// Position 96 spans 50 to 67, eighteen values, with 1029 zero bytes still trailing in the
		// hashed buffer.
		for(int i = 50; i < 68; i++) {
			key[96] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 782203068)
				break;
		}
		for(int i = 46; i < 64; i++) {
			key[97] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2048933616)
				break;
		}
		for(int i = -30; i < -12; i++) {
			key[98] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -316775249)
				break;
		}
		// Position 99 crosses zero: -12 to 4, seventeen candidates.
		for(int i = -12; i < 5; i++) {
			key[99] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -351526581)
				break;
		}
		for(int i = 81; i < 99; i++) {
			key[100] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1647171008)
				break;
		}
		// Position 101 covers 65 to 88, 24 candidates.
		for(int i = 65; i < 89; i++) {
			key[101] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -703191193)
				break;
		}
		for(int i = 54; i < 76; i++) {
			key[102] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -62286417)
				break;
		}
		for(int i = -41; i < -28; i++) {
			key[103] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 735833687)
				break;
		}
		// Position 104 has six candidates, -84 to -79.
		for(int i = -84; i < -78; i++) {
			key[104] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 692683919)
				break;
		}
		// Position 105 is a 27-value search, -78 to -52.
		for(int i = -78; i < -51; i++) {
			key[105] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1080226249)
				break;
		}
		for(int i = 21; i < 45; i++) {
			key[106] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 66195545)
				break;
		}
		for(int i = 52; i < 75; i++) {
			key[107] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1832934355)
				break;
		}
		for(int i = -62; i < -54; i++) {
			key[108] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 193419996)
				break;
		}
		// Positions 109 and 110 both search 119 to 127. Each has its own target, so the two bytes
		// may settle on different values within that same range.
		for(int i = 119; i < 128; i++) {
			key[109] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1064405825)
				break;
		}
		for(int i = 119; i < 128; i++) {
			key[110] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -644514949)
				break;
		}
		for(int i = -117; i < -96; i++) {
			key[111] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1298687059)
				break;
		}
		for(int i = 110; i < 119; i++) {
			key[112] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1820828919)
				break;
		}
		for(int i = -76; i < -54; i++) {
			key[113] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1323147371)
				break;
		}
		// Position 114 covers -92 to -65, 28 candidates.
		for(int i = -92; i < -64; i++) {
			key[114] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 394400795)
				break;
		}
		for(int i = -110; i < -94; i++) {
			key[115] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 669416979)
				break;
		}
		for(int i = 45; i < 57; i++) {
			key[116] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1477057753)
				break;
		}
		// Position 117 runs -26 to -2, 25 values; -1 is outside the range because the bound -1 is
		// exclusive.
		for(int i = -26; i < -1; i++) {
			key[117] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2100099481)
				break;
		}
		for(int i = 82; i < 106; i++) {
			key[118] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1724782444)
				break;
		}
		// Position 119 has just three candidates: 53, 54 and 55.
		for(int i = 53; i < 56; i++) {
			key[119] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 999874347)
				break;
		}
		for(int i = 67; i < 78; i++) {
			key[120] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1766743157)
				break;
		}
		for(int i = -43; i < -27; i++) {
			key[121] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1848947460)
				break;
		}
		for(int i = 22; i < 33; i++) {
			key[122] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1709287116)
				break;
		}
		for(int i = -104; i < -83; i++) {
			key[123] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1047948263)
				break;
		}
		// Position 124 spans -109 to -82, 28 candidates.
		for(int i = -109; i < -81; i++) {
			key[124] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -161912348)
				break;
		}
		for(int i = -34; i < -12; i++) {
			key[125] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 299612019)
				break;
		}
		for(int i = -86; i < -69; i++) {
			key[126] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1717510018)
				break;
		}
		for(int i = 70; i < 94; i++) {
			key[127] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1301570002)
				break;
		}
		for(int i = -88; i < -73; i++) {
			key[128] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -239975849)
				break;
		}
		for(int i = 35; i < 50; i++) {
			key[129] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1584464418)
				break;
		}
		// Position 130 covers 56 to 81, 26 values.
		for(int i = 56; i < 82; i++) {
			key[130] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1967114673)
				break;
		}
		for(int i = 52; i < 65; i++) {
			key[131] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 297684480)
				break;
		}
		for(int i = 116; i < 128; i++) {
			key[132] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 851364403)
				break;
		}
		for(int i = 9; i < 27; i++) {
			key[133] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1875371641)
				break;
		}
		for(int i = -123; i < -111; i++) {
			key[134] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -974922389)
				break;
		}
		// Position 135 runs -119 to -94, 26 candidates.
		for(int i = -119; i < -93; i++) {
			key[135] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 12958435)
				break;
		}
		// Position 136 has five candidates, 25 to 29.
		for(int i = 25; i < 30; i++) {
			key[136] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1029939770)
				break;
		}
		for(int i = 36; i < 45; i++) {
			key[137] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2010594111)
				break;
		}
		for(int i = -69; i < -44; i++) {
			key[138] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 509720064)
				break;
		}
		for(int i = 7; i < 20; i++) {
			key[139] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2141093385)
				break;
		}
		for(int i = -26; i < -6; i++) {
			key[140] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -168610769)
				break;
		}
		// Position 141 tries -21 to -10, twelve values.
		for(int i = -21; i < -9; i++) {
			key[141] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 590984207)
				break;
		}
		for(int i = 79; i < 91; i++) {
			key[142] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -343082659)
				break;
		}
		for(int i = -30; i < -14; i++) {
			key[143] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1975494079)
				break;
		}
		for(int i = 83; i < 102; i++) {
			key[144] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2064158393)
				break;
		}
		for(int i = -19; i < -7; i++) {
			key[145] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -95014412)
				break;
		}
		for(int i = 102; i < 118; i++) {
			key[146] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -105365775)
				break;
		}
		// Position 147 crosses zero from -1 to 19, 21 candidates, with zero as the second try.
		for(int i = -1; i < 20; i++) {
			key[147] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 319301798)
				break;
		}
		// Position 148 spans -23 to 5, 29 values; zero is tried 24th.
		for(int i = -23; i < 6; i++) {
			key[148] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1017754677)
				break;
		}
		for(int i = 79; i < 88; i++) {
			key[149] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1644269233)
				break;
		}
		for(int i = 33; i < 49; i++) {
			key[150] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1949045751)
				break;
		}
		// Position 151 runs -128 to -121, eight candidates starting at the byte minimum.
		for(int i = -128; i < -120; i++) {
			key[151] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1632662109)
				break;
		}
		for(int i = -6; i < 13; i++) {
			key[152] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 781659883)
				break;
		}
		for(int i = -38; i < -25; i++) {
			key[153] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1994885567)
				break;
		}
		// Position 154 tests 25 to 39, fifteen candidates.
		for(int i = 25; i < 40; i++) {
			key[154] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1257135155)
				break;
		}
		for(int i = -2; i < 7; i++) {
			key[155] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1257135155)
				break;
		}
		for(int i = -128; i < -106; i++) {
			key[156] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -976290961)
				break;
		}
		// Position 157 covers -73 to -52, 22 candidates.
		for(int i = -73; i < -51; i++) {
			key[157] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 599528682)
				break;
		}
		for(int i = 15; i < 38; i++) {
			key[158] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 413641071)
				break;
		}
		for(int i = -66; i < -43; i++) {
			key[159] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 406568263)
				break;
		}
		for(int i = -85; i < -67; i++) {
			key[160] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2017795033)
				break;
		}
		for(int i = -101; i < -80; i++) {
			key[161] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -755947499)
				break;
		}
		for(int i = 81; i < 93; i++) {
			key[162] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -169698115)
				break;
		}
		for(int i = -59; i < -36; i++) {
			key[163] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1495840927)
				break;
		}
		// Position 164 has five candidates, -49 to -45.
		for(int i = -49; i < -44; i++) {
			key[164] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1322932074)
				break;
		}
		// Position 165 tries only 14 and 15.
		for(int i = 14; i < 16; i++) {
			key[165] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1689623619)
				break;
		}
		for(int i = 6; i < 23; i++) {
			key[166] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 603008711)
				break;
		}
		// Position 167 covers 23 to 49, 27 candidates.
		for(int i = 23; i < 50; i++) {
			key[167] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1605585549)
				break;
		}
		for(int i = -77; i < -59; i++) {
			key[168] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 569463677)
				break;
		}
		for(int i = 45; i < 65; i++) {
			key[169] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 165692992)
				break;
		}
		for(int i = 80; i < 100; i++) {
			key[170] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1209345383)
				break;
		}
		for(int i = 32; i < 49; i++) {
			key[171] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1499171764)
				break;
		}
		// Position 172 spans -14 to -8, seven values.
		for(int i = -14; i < -7; i++) {
			key[172] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -458242675)
				break;
		}
		for(int i = 10; i < 29; i++) {
			key[173] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1689773425)
				break;
		}
		for(int i = 108; i < 117; i++) {
			key[174] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1063984930)
				break;
		}
		// Position 175 runs 8 to 37, thirty candidates. It can cost up to thirty full-buffer
		// hashes.
		for(int i = 8; i < 38; i++) {
			key[175] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1341515240)
				break;
		}
		for(int i = -23; i < -5; i++) {
			key[176] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 299501493)
				break;
		}
		// Position 177 covers -16 to 0, seventeen values ending at zero. On no match the slot is
		// left at 0, as it began.
		for(int i = -16; i < 1; i++) {
			key[177] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -991246682)
				break;
		}
		for(int i = -94; i < -70; i++) {
			key[178] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 635501367)
				break;
		}
		for(int i = 78; i < 90; i++) {
			key[179] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 715371242)
				break;
		}
		for(int i = 100; i < 116; i++) {
			key[180] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -981423701)
				break;
		}
		for(int i = 15; i < 25; i++) {
			key[181] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1993552131)
				break;
		}
		// Position 182 runs 29 to 52, 24 candidates.
		for(int i = 29; i < 53; i++) {
			key[182] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2025370776)
				break;
		}
		for(int i = 52; i < 71; i++) {
			key[183] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1184185420)
				break;
		}
		for(int i = 37; i < 61; i++) {
			key[184] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -106432274)
				break;
		}
		for(int i = -115; i < -93; i++) {
			key[185] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1825995043)
				break;
		}
		for(int i = 30; i < 37; i++) {
			key[186] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1959111117)
				break;
		}
		for(int i = 29; i < 42; i++) {
			key[187] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -993371743)
				break;
		}
		// Position 188 covers 113 to 127, fifteen values reaching the top of the byte range.
		for(int i = 113; i < 128; i++) {
			key[188] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -378413542)
				break;
		}
		for(int i = -18; i < -2; i++) {
			key[189] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 771231522)
				break;
		}
		for(int i = 113; i < 127; i++) {
			key[190] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1015782361)
				break;
		}
		// Positions 191 and 192 both start at -4, ending at 10 and 15 respectively. The zero each
		// slot held before its loop is retried as the fifth candidate.
		for(int i = -4; i < 11; i++) {
			key[191] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -346173826)
				break;
		}
		for(int i = -4; i < 16; i++) {
			key[192] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1269362015)
				break;
		}
		// Only -63 is tried, because the loop exits once i reaches -62. key[193] becomes -63 after
		// one hash whatever the comparison gives.
		for(int i = -63; i < -62; i++) {
			key[193] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -81467897)
				break;
		}
		for(int i = -58; i < -40; i++) {
			key[194] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -3747236)
				break;
		}
		for(int i = 90; i < 102; i++) {
			key[195] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1212293794)
				break;
		}
		// Position 196 has 31 candidates, 33 to 63. It can cost up to 31 full-buffer hashes.
		for(int i = 33; i < 64; i++) {
			key[196] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1264631540)
				break;
		}
		for(int i = 115; i < 125; i++) {
			key[197] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1010896183)
				break;
		}
		for(int i = -12; i < 10; i++) {
			key[198] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1744581260)
				break;
		}
		for(int i = -21; i < -8; i++) {
			key[199] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1728431046)
				break;
		}
		// Position 200 runs 75 to 81, seven values.
		for(int i = 75; i < 82; i++) {
			key[200] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 53520938)
				break;
		}
		for(int i = -46; i < -30; i++) {
			key[201] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -891621473)
				break;
		}
		for(int i = 26; i < 53; i++) {
			key[202] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1370784922)
				break;
		}
		for(int i = 60; i < 85; i++) {
			key[203] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -722472637)
				break;
		}
		for(int i = -123; i < -109; i++) {
			key[204] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 943626943)
				break;
		}
		for(int i = 110; i < 117; i++) {
			key[205] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -646534260)
				break;
		}
		for(int i = -33; i < -11; i++) {
			key[206] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -757513129)
				break;
		}
		// Position 207 has four candidates, -75 to -72.
		for(int i = -75; i < -71; i++) {
			key[207] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 373289186)
				break;
		}
		for(int i = 110; i < 125; i++) {
			key[208] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -889276487)
				break;
		}
		// Position 209 spans -5 to 23, 29 values including zero.
		for(int i = -5; i < 24; i++) {
			key[209] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1136318838)
				break;
		}
		for(int i = 53; i < 68; i++) {
			key[210] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1006806072)
				break;
		}
		for(int i = 82; i < 93; i++) {
			key[211] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1395204589)
				break;
		}
		for(int i = 93; i < 104; i++) {
			key[212] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 246121584)
				break;
		}
		for(int i = 73; i < 91; i++) {
			key[213] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2067873362)
				break;
		}
		for(int i = -93; i < -72; i++) {
			key[214] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1427138030)
				break;
		}
		// Position 215 tries -89 to -86, four values.
		for(int i = -89; i < -85; i++) {
			key[215] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 366722402)
				break;
		}
		for(int i = -38; i < -25; i++) {
			key[216] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1741748254)
				break;
		}
		for(int i = -128; i < -117; i++) {
			key[217] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -194598337)
				break;
		}
		for(int i = -124; i < -107; i++) {
			key[218] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1326058617)
				break;
		}
		// Position 219 covers 120 to 127, eight candidates at the top of the byte range.
		for(int i = 120; i < 128; i++) {
			key[219] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 407656795)
				break;
		}
		for(int i = -100; i < -82; i++) {
			key[220] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1984848221)
				break;
		}
		for(int i = 56; i < 69; i++) {
			key[221] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1150819370)
				break;
		}
		for(int i = 39; i < 48; i++) {
			key[222] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 704767993)
				break;
		}
		for(int i = 63; i < 84; i++) {
			key[223] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1247330066)
				break;
		}
		for(int i = -118; i < -105; i++) {
			key[224] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -333086824)
				break;
		}
		for(int i = 102; i < 126; i++) {
			key[225] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1655867434)
				break;
		}
		// Position 226 runs -51 to -23, 29 candidates.
		for(int i = -51; i < -22; i++) {
			key[226] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 977228198)
				break;
		}
		for(int i = -103; i < -89; i++) {
			key[227] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 666546682)
				break;
		}
		for(int i = -36; i < -28; i++) {
			key[228] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1219228642)
				break;
		}
		for(int i = -90; i < -78; i++) {
			key[229] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1116290873)
				break;
		}
		for(int i = 51; i < 67; i++) {
			key[230] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -753511784)
				break;
		}
		for(int i = -22; i < -14; i++) {
			key[231] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1077908817)
				break;
		}
		for(int i = -78; i < -71; i++) {
			key[232] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1726612230)
				break;
		}
		for(int i = 75; i < 88; i++) {
			key[233] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -385833755)
				break;
		}
		for(int i = -36; i < -16; i++) {
			key[234] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -139802896)
				break;
		}
		// Position 235 covers -128 to -123, six values.
		for(int i = -128; i < -122; i++) {
			key[235] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1612646829)
				break;
		}
		for(int i = 57; i < 67; i++) {
			key[236] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -302681524)
				break;
		}
		for(int i = -62; i < -48; i++) {
			key[237] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1601582660)
				break;
		}
		for(int i = -22; i < -8; i++) {
			key[238] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 982165138)
				break;
		}
		for(int i = -88; i < -75; i++) {
			key[239] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 94035556)
				break;
		}
		for(int i = -102; i < -84; i++) {
			key[240] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1813955261)
				break;
		}
		for(int i = -66; i < -55; i++) {
			key[241] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -5240454)
				break;
		}
		// Position 242 has four candidates, -26 to -23.
		for(int i = -26; i < -22; i++) {
			key[242] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1939077368)
				break;
		}
		for(int i = -3; i < 20; i++) {
			key[243] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 348016267)
				break;
		}
		for(int i = -101; i < -81; i++) {
			key[244] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 61546594)
				break;
		}
		for(int i = -31; i < -20; i++) {
			key[245] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 268726411)
				break;
		}
		for(int i = 17; i < 33; i++) {
			key[246] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1674082198)
				break;
		}
		for(int i = 89; i < 106; i++) {
			key[247] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1187544285)
				break;
		}
		// Position 248 spans 40 to 69, thirty values.
		for(int i = 40; i < 70; i++) {
			key[248] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 856378772)
				break;
		}
		for(int i = 20; i < 41; i++) {
			key[249] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -425507233)
				break;
		}
		for(int i = 36; i < 56; i++) {
			key[250] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1179178048)
				break;
		}
		for(int i = -49; i < -29; i++) {
			key[251] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 33689052)
				break;
		}
		for(int i = 87; i < 96; i++) {
			key[252] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -348801205)
				break;
		}
		// Position 253 tries 120 to 127, eight candidates.
		for(int i = 120; i < 128; i++) {
			key[253] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1368090647)
				break;
		}
		for(int i = -25; i < -13; i++) {
			key[254] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 364750173)
				break;
		}
		for(int i = 73; i < 86; i++) {
			key[255] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1216059903)
				break;
		}
		for(int i = -111; i < -94; i++) {
			key[256] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 886642576)
				break;
		}
		for(int i = 28; i < 51; i++) {
			key[257] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1698094646)
				break;
		}
		for(int i = -30; i < -15; i++) {
			key[258] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -402760722)
				break;
		}
		for(int i = -80; i < -60; i++) {
			key[259] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1516061167)
				break;
		}
		// Position 260 covers -123 to -95, 29 values.
		for(int i = -123; i < -94; i++) {
			key[260] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -547750433)
				break;
		}
		for(int i = -90; i < -69; i++) {
			key[261] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1959605222)
				break;
		}
		for(int i = -109; i < -83; i++) {
			key[262] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -87163804)
				break;
		}
		for(int i = 95; i < 123; i++) {
			key[263] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1598156932)
				break;
		}
		for(int i = 106; i < 117; i++) {
			key[264] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -107042700)
				break;
		}
		for(int i = -107; i < -83; i++) {
			key[265] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -281858571)
				break;
		}
		for(int i = -78; i < -56; i++) {
			key[266] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2006790619)
				break;
		}
		for(int i = -52; i < -28; i++) {
			key[267] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 678176785)
				break;
		}
		for(int i = 47; i < 68; i++) {
			key[268] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1926645755)
				break;
		}
		for(int i = 65; i < 84; i++) {
			key[269] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -790402665)
				break;
		}
		// Position 270 has three candidates: -55, -54 and -53.
		for(int i = -55; i < -52; i++) {
			key[270] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1981089200)
				break;
		}
		for(int i = -52; i < -31; i++) {
			key[271] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 718887589)
				break;
		}
		for(int i = 24; i < 49; i++) {
			key[272] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1455257924)
				break;
		}
		for(int i = -25; i < -1; i++) {
			key[273] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -68642770)
				break;
		}
		for(int i = 23; i < 42; i++) {
			key[274] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1158084668)
				break;
		}
		for(int i = -47; i < -26; i++) {
			key[275] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1087678930)
				break;
		}
		for(int i = -124; i < -103; i++) {
			key[276] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2013797194)
				break;
		}
		for(int i = 94; i < 119; i++) {
			key[277] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1667813607)
				break;
		}
		// Position 278 runs -31 to -3, 29 candidates.
		for(int i = -31; i < -2; i++) {
			key[278] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -891054145)
				break;
		}
		for(int i = 72; i < 85; i++) {
			key[279] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1054205012)
				break;
		}
		// Position 280 tries 11 to 24, fourteen values.
		for(int i = 11; i < 25; i++) {
			key[280] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1262691010)
				break;
		}
		for(int i = -2; i < 13; i++) {
			key[281] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1262691010)
				break;
		}
		for(int i = -108; i < -97; i++) {
			key[282] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 241139068)
				break;
		}
		// Position 283 has four candidates, -55 to -52.
		for(int i = -55; i < -51; i++) {
			key[283] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -687736582)
				break;
		}
		for(int i = -89; i < -77; i++) {
			key[284] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 439788551)
				break;
		}
		for(int i = -70; i < -52; i++) {
			key[285] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1040545548)
				break;
		}
		for(int i = -80; i < -54; i++) {
			key[286] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1355207577)
				break;
		}
		for(int i = 19; i < 41; i++) {
			key[287] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -414246290)
				break;
		}
		for(int i = 35; i < 44; i++) {
			key[288] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1318980115)
				break;
		}
		for(int i = 14; i < 22; i++) {
			key[289] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1326874238)
				break;
		}
		for(int i = -42; i < -30; i++) {
			key[290] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1394542679)
				break;
		}
		// Position 291 covers 54 to 58, five values.
		for(int i = 54; i < 59; i++) {
			key[291] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1515061493)
				break;
		}
		for(int i = 109; i < 124; i++) {
			key[292] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1190960146)
				break;
		}
		for(int i = -42; i < -34; i++) {
			key[293] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1632272626)
				break;
		}
		for(int i = -128; i < -106; i++) {
			key[294] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1192633483)
				break;
		}
		for(int i = -59; i < -41; i++) {
			key[295] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1844984163)
				break;
		}
		for(int i = -121; i < -105; i++) {
			key[296] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1693915965)
				break;
		}
		// Position 297 runs 113 to 118, six candidates.
		for(int i = 113; i < 119; i++) {
			key[297] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2053892614)
				break;
		}
		for(int i = 102; i < 125; i++) {
			key[298] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1624280026)
				break;
		}
		for(int i = 66; i < 85; i++) {
			key[299] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -376614020)
				break;
		}
		for(int i = -34; i < -14; i++) {
			key[300] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1239484292)
				break;
		}
		for(int i = -15; i < 3; i++) {
			key[301] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1789421486)
				break;
		}
		for(int i = -99; i < -92; i++) {
			key[302] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1213706934)
				break;
		}
		for(int i = -54; i < -31; i++) {
			key[303] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1401782293)
				break;
		}
		for(int i = 30; i < 55; i++) {
			key[304] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1793879238)
				break;
		}
		// Position 305 spans -128 to -115, fourteen values.
		for(int i = -128; i < -114; i++) {
			key[305] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -334477845)
				break;
		}
		for(int i = -71; i < -48; i++) {
			key[306] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1188764617)
				break;
		}
		for(int i = -128; i < -106; i++) {
			key[307] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -371957986)
				break;
		}
		for(int i = 33; i < 45; i++) {
			key[308] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 616386685)
				break;
		}
		for(int i = -49; i < -21; i++) {
			key[309] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 708149413)
				break;
		}
		// Position 310 tries -9 to -1, nine negative candidates.
		for(int i = -9; i < 0; i++) {
			key[310] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 206488856)
				break;
		}
		for(int i = -17; i < -2; i++) {
			key[311] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -508735122)
				break;
		}
		for(int i = 61; i < 74; i++) {
			key[312] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1758669645)
				break;
		}
		// Position 313 covers -128 to -100, 29 candidates from the byte minimum upward.
		for(int i = -128; i < -99; i++) {
			key[313] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1255280346)
				break;
		}
		for(int i = 32; i < 41; i++) {
			key[314] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1446965236)
				break;
		}
		for(int i = -128; i < -114; i++) {
			key[315] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -46959923)
				break;
		}
		for(int i = -56; i < -31; i++) {
			key[316] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1503033542)
				break;
		}
		for(int i = -25; i < -3; i++) {
			key[317] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2029147910)
				break;
		}
		for(int i = -101; i < -79; i++) {
			key[318] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 195379994)
				break;
		}
		for(int i = -7; i < 6; i++) {
			key[319] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -645203224)
				break;
		}
		// Position 320 runs 41 to 47, seven values.
		for(int i = 41; i < 48; i++) {
			key[320] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1105904642)
				break;
		}
		for(int i = -118; i < -107; i++) {
			key[321] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 761126950)
				break;
		}
		for(int i = -26; i < -16; i++) {
			key[322] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1787261041)
				break;
		}
		for(int i = -52; i < -35; i++) {
			key[323] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -971589193)
				break;
		}
		for(int i = -68; i < -60; i++) {
			key[324] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 221747917)
				break;
		}
		for(int i = 2; i < 16; i++) {
			key[325] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 105065892)
				break;
		}
		for(int i = 57; i < 65; i++) {
			key[326] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 114041204)
				break;
		}
		for(int i = -42; i < -31; i++) {
			key[327] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -9013133)
				break;
		}
		for(int i = 42; i < 52; i++) {
			key[328] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 73717798)
				break;
		}
		for(int i = -14; i < -7; i++) {
			key[329] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1376344437)
				break;
		}
		for(int i = -118; i < -110; i++) {
			key[330] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1130019892)
				break;
		}
		for(int i = 38; i < 45; i++) {
			key[331] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1288854027)
				break;
		}
		// Position 332 has four candidates, -41 to -38.
		for(int i = -41; i < -37; i++) {
			key[332] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -555093782)
				break;
		}
		for(int i = -82; i < -64; i++) {
			key[333] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1134676363)
				break;
		}
		for(int i = 64; i < 89; i++) {
			key[334] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -755410019)
				break;
		}
		for(int i = 46; i < 63; i++) {
			key[335] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 782752159)
				break;
		}
		for(int i = -84; i < -66; i++) {
			key[336] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 880164014)
				break;
		}
		for(int i = -102; i < -84; i++) {
			key[337] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 986328658)
				break;
		}
		for(int i = 115; i < 128; i++) {
			key[338] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 436675763)
				break;
		}
		// Position 339 covers 119 to 127, nine values.
		for(int i = 119; i < 128; i++) {
			key[339] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2069287222)
				break;
		}
		for(int i = -59; i < -30; i++) {
			key[340] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -820948511)
				break;
		}
		for(int i = -96; i < -84; i++) {
			key[341] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -262588207)
				break;
		}
		for(int i = 16; i < 37; i++) {
			key[342] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 590803292)
				break;
		}
		for(int i = -56; i < -35; i++) {
			key[343] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 225510444)
				break;
		}
		// Position 344 tries -6 to -3, four candidates.
		for(int i = -6; i < -2; i++) {
			key[344] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -217126424)
				break;
		}
		for(int i = 19; i < 27; i++) {
			key[345] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -90256307)
				break;
		}
		for(int i = -121; i < -100; i++) {
			key[346] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1209065957)
				break;
		}
		for(int i = -88; i < -68; i++) {
			key[347] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 656503346)
				break;
		}
		for(int i = 84; i < 98; i++) {
			key[348] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1499542893)
				break;
		}
		// Position 349 has three candidates, -6 to -4, so -4 is left if none matches.
		for(int i = -6; i < -3; i++) {
			key[349] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -178354871)
				break;
		}
		for(int i = 112; i < 124; i++) {
			key[350] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1809127354)
				break;
		}
		// Position 351 tries just -128 and -127.
		for(int i = -128; i < -126; i++) {
			key[351] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -124043699)
				break;
		}
		// Position 352 has three candidates, -21 to -19.
		for(int i = -21; i < -18; i++) {
			key[352] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 539420201)
				break;
		}
		for(int i = -34; i < -26; i++) {
			key[353] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 306478350)
				break;
		}
		// Position 354 runs 22 to 26, five values.
		for(int i = 22; i < 27; i++) {
			key[354] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -37995050)
				break;
		}
		for(int i = 62; i < 80; i++) {
			key[355] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -979735055)
				break;
		}
		for(int i = 52; i < 68; i++) {
			key[356] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1118907854)
				break;
		}
		for(int i = -51; i < -27; i++) {
			key[357] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1825760598)
				break;
		}
		for(int i = -36; i < -26; i++) {
			key[358] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1073063316)
				break;
		}
		for(int i = 90; i < 103; i++) {
			key[359] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1057851086)
				break;
		}
		for(int i = -78; i < -69; i++) {
			key[360] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -180277925)
				break;
		}
		for(int i = -60; i < -40; i++) {
			key[361] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2024136960)
				break;
		}
		for(int i = 66; i < 73; i++) {
			key[362] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 673637135)
				break;
		}
		for(int i = 113; i < 128; i++) {
			key[363] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1421608808)
				break;
		}
		for(int i = -126; i < -108; i++) {
			key[364] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2138406589)
				break;
		}
		for(int i = -22; i < -15; i++) {
			key[365] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2038745953)
				break;
		}
		for(int i = 56; i < 70; i++) {
			key[366] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1524658649)
				break;
		}
		for(int i = -66; i < -52; i++) {
			key[367] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 63229440)
				break;
		}
		for(int i = 86; i < 109; i++) {
			key[368] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -553289150)
				break;
		}
		for(int i = -20; i < -2; i++) {
			key[369] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -736231202)
				break;
		}
		// Positions 370 and 371 are short searches, 93 to 97 and 79 to 83, five candidates each.
		for(int i = 93; i < 98; i++) {
			key[370] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -79533954)
				break;
		}
		for(int i = 79; i < 84; i++) {
			key[371] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -982335348)
				break;
		}
		for(int i = -36; i < -30; i++) {
			key[372] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 346893281)
				break;
		}
		for(int i = 88; i < 101; i++) {
			key[373] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -324348061)
				break;
		}
		for(int i = 67; i < 89; i++) {
			key[374] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 122952917)
				break;
		}
		for(int i = -63; i < -54; i++) {
			key[375] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1616873018)
				break;
		}
		for(int i = 87; i < 110; i++) {
			key[376] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2023358484)
				break;
		}
		for(int i = 42; i < 52; i++) {
			key[377] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 861229734)
				break;
		}
		for(int i = -119; i < -107; i++) {
			key[378] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 611515441)
				break;
		}
		for(int i = -123; i < -107; i++) {
			key[379] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1121048298)
				break;
		}
		for(int i = 59; i < 83; i++) {
			key[380] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 963043003)
				break;
		}
		for(int i = -10; i < 3; i++) {
			key[381] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1203184608)
				break;
		}
		for(int i = 112; i < 118; i++) {
			key[382] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1585716246)
				break;
		}
		for(int i = -6; i < 11; i++) {
			key[383] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -610251335)
				break;
		}
		for(int i = -117; i < -104; i++) {
			key[384] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2005846284)
				break;
		}
		// Position 385 covers 35 to 64, thirty values.
		for(int i = 35; i < 65; i++) {
			key[385] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 592543398)
				break;
		}
		for(int i = -45; i < -30; i++) {
			key[386] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1796674762)
				break;
		}
		for(int i = -47; i < -27; i++) {
			key[387] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1057841308)
				break;
		}
		for(int i = 73; i < 82; i++) {
			key[388] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1868087405)
				break;
		}
		for(int i = 97; i < 110; i++) {
			key[389] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -516059491)
				break;
		}
		for(int i = 82; i < 93; i++) {
			key[390] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2029224779)
				break;
		}
		for(int i = 37; i < 53; i++) {
			key[391] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -784111943)
				break;
		}
		for(int i = -70; i < -62; i++) {
			key[392] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -338953896)
				break;
		}
		for(int i = -93; i < -79; i++) {
			key[393] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1221056905)
				break;
		}
		for(int i = 87; i < 101; i++) {
			key[394] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -74434691)
				break;
		}
		// Position 395 tries 124 to 127, four values at the top of the byte range.
		for(int i = 124; i < 128; i++) {
			key[395] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 546388760)
				break;
		}
		for(int i = 97; i < 111; i++) {
			key[396] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -526122211)
				break;
		}
		for(int i = 9; i < 21; i++) {
			key[397] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1134201030)
				break;
		}
		// Position 398 runs -8 to -1, eight candidates.
		for(int i = -8; i < 0; i++) {
			key[398] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1049030563)
				break;
		}
		for(int i = -59; i < -45; i++) {
			key[399] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -119952450)
				break;
		}
		for(int i = -96; i < -81; i++) {
			key[400] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 93080420)
				break;
		}
		for(int i = -4; i < 5; i++) {
			key[401] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 635789273)
				break;
		}
		for(int i = -119; i < -92; i++) {
			key[402] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1397329056)
				break;
		}
		for(int i = 101; i < 118; i++) {
			key[403] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -198239258)
				break;
		}
		// Position 404 covers -128 to -104, 25 values.
		for(int i = -128; i < -103; i++) {
			key[404] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1407493646)
				break;
		}
		for(int i = -51; i < -37; i++) {
			key[405] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1765396297)
				break;
		}
		for(int i = -7; i < 16; i++) {
			key[406] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -448737775)
				break;
		}
		for(int i = -58; i < -32; i++) {
			key[407] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1354316045)
				break;
		}
		for(int i = 8; i < 22; i++) {
			key[408] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2022984490)
				break;
		}
		for(int i = -60; i < -47; i++) {
			key[409] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -100851879)
				break;
		}
		for(int i = 98; i < 124; i++) {
			key[410] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -212725470)
				break;
		}
		for(int i = -118; i < -103; i++) {
			key[411] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 968375425)
				break;
		}
		for(int i = 36; i < 51; i++) {
			key[412] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1698127886)
				break;
		}
		for(int i = -59; i < -40; i++) {
			key[413] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 928644595)
				break;
		}
		for(int i = -116; i < -97; i++) {
			key[414] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 217809777)
				break;
		}
		for(int i = 69; i < 86; i++) {
			key[415] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1808235292)
				break;
		}
		// Position 416 spans -3 to 25, 29 candidates with zero as the fourth.
		for(int i = -3; i < 26; i++) {
			key[416] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -531851511)
				break;
		}
		for(int i = 13; i < 36; i++) {
			key[417] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -261407739)
				break;
		}
		for(int i = -128; i < -109; i++) {
			key[418] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1429272567)
				break;
		}
		for(int i = -40; i < -21; i++) {
			key[419] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1992913926)
				break;
		}
		// Position 420 runs -29 to -1, 29 negative values.
		for(int i = -29; i < 0; i++) {
			key[420] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1083160275)
				break;
		}
		for(int i = -11; i < 6; i++) {
			key[421] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1230223521)
				break;
		}
		for(int i = 113; i < 127; i++) {
			key[422] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1257339427)
				break;
		}
		for(int i = -96; i < -84; i++) {
			key[423] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 70922782)
				break;
		}
		for(int i = 79; i < 93; i++) {
			key[424] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2094468063)
				break;
		}
		for(int i = 53; i < 69; i++) {
			key[425] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 356643806)
				break;
		}
		for(int i = 61; i < 77; i++) {
			key[426] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -631223586)
				break;
		}
		for(int i = -90; i < -63; i++) {
			key[427] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 711139368)
				break;
		}
		for(int i = 116; i < 128; i++) {
			key[428] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1333127601)
				break;
		}
		for(int i = 34; i < 47; i++) {
			key[429] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1724457027)
				break;
		}
		// Position 430 starts at 0, the value already in the slot, and tries 0 to 5. Six
		// candidates, and the first hash is of the buffer as the previous loop left it.
		for(int i = 0; i < 6; i++) {
			key[430] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1776223218)
				break;
		}
		for(int i = 37; i < 57; i++) {
			key[431] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1598120731)
				break;
		}
		for(int i = -115; i < -101; i++) {
			key[432] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2135719126)
				break;
		}
		for(int i = 62; i < 71; i++) {
			key[433] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 278749243)
				break;
		}
		for(int i = 50; i < 61; i++) {
			key[434] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1096870214)
				break;
		}
		for(int i = 56; i < 80; i++) {
			key[435] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1969237543)
				break;
		}
		for(int i = -116; i < -97; i++) {
			key[436] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1313953189)
				break;
		}
		for(int i = 30; i < 41; i++) {
			key[437] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 316426189)
				break;
		}
		for(int i = -80; i < -52; i++) {
			key[438] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1283024015)
				break;
		}
		for(int i = -117; i < -88; i++) {
			key[439] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1355680308)
				break;
		}
		for(int i = 42; i < 50; i++) {
			key[440] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2013793609)
				break;
		}
		for(int i = 101; i < 118; i++) {
			key[441] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1120424014)
				break;
		}
		for(int i = 40; i < 56; i++) {
			key[442] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -217708186)
				break;
		}
		// Position 443 has four candidates, -91 to -88.
		for(int i = -91; i < -87; i++) {
			key[443] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1047364170)
				break;
		}
		for(int i = 25; i < 49; i++) {
			key[444] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -395869649)
				break;
		}
		for(int i = -13; i < 11; i++) {
			key[445] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 580772880)
				break;
		}
		for(int i = -82; i < -53; i++) {
			key[446] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -40322862)
				break;
		}
		for(int i = -76; i < -57; i++) {
			key[447] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1283454508)
				break;
		}
		for(int i = -86; i < -60; i++) {
			key[448] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1603051561)
				break;
		}
		// Position 449 tries 121 to 127, seven values.
		for(int i = 121; i < 128; i++) {
			key[449] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1717085415)
				break;
		}
		for(int i = 115; i < 127; i++) {
			key[450] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -226584884)
				break;
		}
		for(int i = 80; i < 107; i++) {
			key[451] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1448990558)
				break;
		}
		for(int i = -67; i < -52; i++) {
			key[452] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1291510904)
				break;
		}
		for(int i = -10; i < 9; i++) {
			key[453] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1238155075)
				break;
		}
		for(int i = -26; i < -10; i++) {
			key[454] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1203344449)
				break;
		}
		for(int i = -52; i < -37; i++) {
			key[455] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1572084094)
				break;
		}
		for(int i = -127; i < -116; i++) {
			key[456] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 972597814)
				break;
		}
		for(int i = 100; i < 110; i++) {
			key[457] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1027891287)
				break;
		}
		// Position 458 covers -85 to -82, four candidates.
		for(int i = -85; i < -81; i++) {
			key[458] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1755311933)
				break;
		}
		for(int i = -85; i < -63; i++) {
			key[459] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -438146347)
				break;
		}
		for(int i = -84; i < -71; i++) {
			key[460] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 780749683)
				break;
		}
		for(int i = -86; i < -70; i++) {
			key[461] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 665602653)
				break;
		}
		for(int i = -112; i < -93; i++) {
			key[462] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 619308081)
				break;
		}
		for(int i = -13; i < -1; i++) {
			key[463] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -79350342)
				break;
		}
		for(int i = 34; i < 48; i++) {
			key[464] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 619326552)
				break;
		}
		for(int i = 65; i < 74; i++) {
			key[465] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -779637788)
				break;
		}
		for(int i = 67; i < 78; i++) {
			key[466] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1412176373)
				break;
		}
		for(int i = -124; i < -104; i++) {
			key[467] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -596205975)
				break;
		}
		// Position 468 spans -109 to -80, thirty values.
		for(int i = -109; i < -79; i++) {
			key[468] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -89164354)
				break;
		}
		for(int i = 55; i < 75; i++) {
			key[469] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -771387957)
				break;
		}
		for(int i = -59; i < -43; i++) {
			key[470] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1126024885)
				break;
		}
		for(int i = -92; i < -73; i++) {
			key[471] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1214031216)
				break;
		}
		for(int i = -19; i < 3; i++) {
			key[472] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2122545606)
				break;
		}
		for(int i = -95; i < -86; i++) {
			key[473] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1579813606)
				break;
		}
		for(int i = -111; i < -85; i++) {
			key[474] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -71502385)
				break;
		}
		for(int i = -88; i < -75; i++) {
			key[475] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1058012943)
				break;
		}
		// Position 476 runs -128 to -116, thirteen candidates.
		for(int i = -128; i < -115; i++) {
			key[476] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -171589640)
				break;
		}
		for(int i = 92; i < 111; i++) {
			key[477] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -847127695)
				break;
		}
		for(int i = 20; i < 37; i++) {
			key[478] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1123488724)
				break;
		}
		for(int i = 1; i < 24; i++) {
			key[479] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1890645762)
				break;
		}
		for(int i = 110; i < 128; i++) {
			key[480] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1325096191)
				break;
		}
		for(int i = 103; i < 117; i++) {
			key[481] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1515499344)
				break;
		}
		for(int i = 37; i < 54; i++) {
			key[482] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2042173018)
				break;
		}
		for(int i = -124; i < -109; i++) {
			key[483] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -751325332)
				break;
		}
		for(int i = 104; i < 114; i++) {
			key[484] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1826255049)
				break;
		}
		for(int i = 96; i < 118; i++) {
			key[485] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1808909298)
				break;
		}
		for(int i = 109; i < 127; i++) {
			key[486] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 44327496)
				break;
		}
		for(int i = -47; i < -29; i++) {
			key[487] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -668213131)
				break;
		}
		for(int i = 99; i < 121; i++) {
			key[488] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -906420774)
				break;
		}
		for(int i = -39; i < -30; i++) {
			key[489] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1838178576)
				break;
		}
		for(int i = -38; i < -20; i++) {
			key[490] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 392884372)
				break;
		}
		for(int i = -98; i < -83; i++) {
			key[491] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1380487500)
				break;
		}
		for(int i = -25; i < -14; i++) {
			key[492] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -317870266)
				break;
		}
		for(int i = 39; i < 56; i++) {
			key[493] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1859481158)
				break;
		}
		// Only -90 is tried, because the loop ends when i reaches -89. key[494] is fixed at -90
		// after a single hash.
		for(int i = -90; i < -89; i++) {
			key[494] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1918681536)
				break;
		}
		for(int i = 42; i < 52; i++) {
			key[495] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1638742640)
				break;
		}
		for(int i = 59; i < 73; i++) {
			key[496] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -924397747)
				break;
		}
		for(int i = 104; i < 119; i++) {
			key[497] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2129776084)
				break;
		}
		for(int i = -117; i < -96; i++) {
			key[498] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -72473463)
				break;
		}
		for(int i = -125; i < -106; i++) {
			key[499] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1466442992)
				break;
		}
		for(int i = -3; i < 13; i++) {
			key[500] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 744138437)
				break;
		}
		for(int i = 33; i < 48; i++) {
			key[501] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1027708875)
				break;
		}
		for(int i = 52; i < 68; i++) {
			key[502] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1697698332)
				break;
		}
		for(int i = 33; i < 51; i++) {
			key[503] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1427739246)
				break;
		}
		for(int i = 92; i < 111; i++) {
			key[504] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1723291555)
				break;
		}
		// Position 505 covers -93 to -88, six values.
		for(int i = -93; i < -87; i++) {
			key[505] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1390252541)
				break;
		}
		for(int i = 10; i < 21; i++) {
			key[506] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1651045674)
				break;
		}
		for(int i = 94; i < 114; i++) {
			key[507] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -5138526)
				break;
		}
		for(int i = 9; i < 30; i++) {
			key[508] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2019881396)
				break;
		}
		for(int i = 86; i < 110; i++) {
			key[509] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1337237768)
				break;
		}
		for(int i = 24; i < 49; i++) {
			key[510] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 17629298)
				break;
		}
		for(int i = 47; i < 63; i++) {
			key[511] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 147030345)
				break;
		}
		for(int i = 30; i < 47; i++) {
			key[512] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1526250231)
				break;
		}
		for(int i = 82; i < 97; i++) {
			key[513] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 550247421)
				break;
		}
		// Position 514 has three candidates, 18 to 20.
		for(int i = 18; i < 21; i++) {
			key[514] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -885117058)
				break;
		}
		for(int i = 80; i < 87; i++) {
			key[515] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1790948405)
				break;
		}
		for(int i = 49; i < 55; i++) {
			key[516] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1717273913)
				break;
		}
		for(int i = -75; i < -62; i++) {
			key[517] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 131741726)
				break;
		}
		for(int i = -11; i < 3; i++) {
			key[518] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 887166411)
				break;
		}
		for(int i = 28; i < 45; i++) {
			key[519] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 40454772)
				break;
		}
		for(int i = -22; i < -7; i++) {
			key[520] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1699876381)
				break;
		}
		for(int i = -16; i < 3; i++) {
			key[521] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1593883660)
				break;
		}
		for(int i = -103; i < -82; i++) {
			key[522] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1111276398)
				break;
		}
		for(int i = 101; i < 116; i++) {
			key[523] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1794346529)
				break;
		}
		for(int i = 45; i < 56; i++) {
			key[524] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -782509973)
				break;
		}
		for(int i = -68; i < -60; i++) {
			key[525] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -961359236)
				break;
		}
		for(int i = -126; i < -116; i++) {
			key[526] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -286223937)
				break;
		}
		// Position 527 runs -128 to -113, sixteen values.
		for(int i = -128; i < -112; i++) {
			key[527] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 949717364)
				break;
		}
		for(int i = -75; i < -69; i++) {
			key[528] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1541742135)
				break;
		}
		for(int i = -97; i < -70; i++) {
			key[529] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1453085185)
				break;
		}
		for(int i = -73; i < -54; i++) {
			key[530] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1029107758)
				break;
		}
		for(int i = -96; i < -77; i++) {
			key[531] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1010394337)
				break;
		}
		for(int i = 55; i < 79; i++) {
			key[532] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1462484181)
				break;
		}
		for(int i = 24; i < 40; i++) {
			key[533] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -718531108)
				break;
		}
		for(int i = 13; i < 31; i++) {
			key[534] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1564209647)
				break;
		}
		for(int i = -6; i < 19; i++) {
			key[535] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 400482079)
				break;
		}
		for(int i = 68; i < 79; i++) {
			key[536] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -866600238)
				break;
		}
		for(int i = 30; i < 39; i++) {
			key[537] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 290862104)
				break;
		}
		for(int i = 65; i < 88; i++) {
			key[538] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1778761603)
				break;
		}
		for(int i = -106; i < -89; i++) {
			key[539] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -786686810)
				break;
		}
		for(int i = 110; i < 128; i++) {
			key[540] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1531264163)
				break;
		}
		for(int i = -65; i < -49; i++) {
			key[541] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -856171651)
				break;
		}
		for(int i = 50; i < 60; i++) {
			key[542] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2102049275)
				break;
		}
		for(int i = 97; i < 121; i++) {
			key[543] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 521671399)
				break;
		}
		for(int i = -31; i < -10; i++) {
			key[544] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1889735392)
				break;
		}
		// Position 545 tries -74 to -68, seven candidates.
		for(int i = -74; i < -67; i++) {
			key[545] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2015855110)
				break;
		}
		for(int i = 30; i < 47; i++) {
			key[546] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 960337247)
				break;
		}
		for(int i = 35; i < 44; i++) {
			key[547] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1742418211)
				break;
		}
		for(int i = -81; i < -74; i++) {
			key[548] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1001468022)
				break;
		}
		for(int i = 89; i < 116; i++) {
			key[549] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 217381320)
				break;
		}
		// Position 550 covers -49 to -45, five values.
		for(int i = -49; i < -44; i++) {
			key[550] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 482702101)
				break;
		}
		for(int i = 4; i < 23; i++) {
			key[551] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1937679184)
				break;
		}
		// Position 552 has four candidates, -42 to -39.
		for(int i = -42; i < -38; i++) {
			key[552] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -890267099)
				break;
		}
		for(int i = 90; i < 104; i++) {
			key[553] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1263415482)
				break;
		}
		for(int i = -111; i < -103; i++) {
			key[554] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -16712997)
				break;
		}
		for(int i = -124; i < -100; i++) {
			key[555] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 226901406)
				break;
		}
		for(int i = 40; i < 46; i++) {
			key[556] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1875351726)
				break;
		}
		// Position 557 spans 64 to 93, thirty values.
		for(int i = 64; i < 94; i++) {
			key[557] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1848729989)
				break;
		}
		for(int i = 13; i < 28; i++) {
			key[558] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1755448543)
				break;
		}
		for(int i = -93; i < -79; i++) {
			key[559] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 845752404)
				break;
		}
		for(int i = 21; i < 46; i++) {
			key[560] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2137794959)
				break;
		}
		for(int i = -108; i < -86; i++) {
			key[561] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1495708808)
				break;
		}
		for(int i = -59; i < -41; i++) {
			key[562] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 70241767)
				break;
		}
		for(int i = -73; i < -48; i++) {
			key[563] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1661362818)
				break;
		}
		for(int i = 112; i < 126; i++) {
			key[564] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -472976972)
				break;
		}
		for(int i = 46; i < 72; i++) {
			key[565] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -570619737)
				break;
		}
		for(int i = -98; i < -70; i++) {
			key[566] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1372772889)
				break;
		}
		// Only -63 is tried for position 567, so the byte is -63 regardless of the comparison
		// below.
		for(int i = -63; i < -62; i++) {
			key[567] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -825096917)
				break;
		}
		for(int i = -51; i < -41; i++) {
			key[568] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 942351929)
				break;
		}
		for(int i = -18; i < 1; i++) {
			key[569] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1798418656)
				break;
		}
		for(int i = -54; i < -35; i++) {
			key[570] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -640521229)
				break;
		}
		for(int i = -126; i < -103; i++) {
			key[571] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2060471807)
				break;
		}
		for(int i = 9; i < 37; i++) {
			key[572] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1999304609)
				break;
		}
		for(int i = 108; i < 128; i++) {
			key[573] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -962200550)
				break;
		}
		// Position 574 has three candidates, -5 to -3.
		for(int i = -5; i < -2; i++) {
			key[574] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -977729472)
				break;
		}
		for(int i = -106; i < -99; i++) {
			key[575] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1712139514)
				break;
		}
		for(int i = 61; i < 72; i++) {
			key[576] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1878653166)
				break;
		}
		for(int i = -67; i < -45; i++) {
			key[577] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1787142768)
				break;
		}
		for(int i = 86; i < 111; i++) {
			key[578] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 341525928)
				break;
		}
		for(int i = -89; i < -62; i++) {
			key[579] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1515395812)
				break;
		}
		for(int i = 107; i < 124; i++) {
			key[580] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 729920361)
				break;
		}
		for(int i = 107; i < 128; i++) {
			key[581] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1462102233)
				break;
		}
		for(int i = -54; i < -35; i++) {
			key[582] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -965969681)
				break;
		}
		for(int i = 14; i < 32; i++) {
			key[583] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 410635369)
				break;
		}
		for(int i = -11; i < 18; i++) {
			key[584] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 238383527)
				break;
		}
		for(int i = -27; i < -3; i++) {
			key[585] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 479564886)
				break;
		}
		for(int i = 26; i < 36; i++) {
			key[586] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1938770077)
				break;
		}
		for(int i = 81; i < 99; i++) {
			key[587] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -547329283)
				break;
		}
		for(int i = -16; i < -2; i++) {
			key[588] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1654059318)
				break;
		}
		for(int i = -10; i < 15; i++) {
			key[589] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1968481208)
				break;
		}
		for(int i = -81; i < -64; i++) {
			key[590] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -636764064)
				break;
		}
		// Position 591 tries -35 to -31, five values.
		for(int i = -35; i < -30; i++) {
			key[591] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1244630668)
				break;
		}
		for(int i = 71; i < 89; i++) {
			key[592] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1661652508)
				break;
		}
		for(int i = 37; i < 55; i++) {
			key[593] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -102516147)
				break;
		}
		for(int i = -66; i < -47; i++) {
			key[594] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1613728380)
				break;
		}
		for(int i = 73; i < 87; i++) {
			key[595] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2081674285)
				break;
		}
		for(int i = 68; i < 75; i++) {
			key[596] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -207423475)
				break;
		}
		for(int i = 94; i < 109; i++) {
			key[597] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1377874891)
				break;
		}
		for(int i = 48; i < 63; i++) {
			key[598] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -247755555)
				break;
		}
		for(int i = -71; i < -42; i++) {
			key[599] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1961041424)
				break;
		}
		for(int i = 88; i < 106; i++) {
			key[600] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1080113177)
				break;
		}
		for(int i = 114; i < 125; i++) {
			key[601] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1294346083)
				break;
		}
		// Position 602 runs 119 to 127, nine candidates.
		for(int i = 119; i < 128; i++) {
			key[602] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -834344828)
				break;
		}
		for(int i = -126; i < -102; i++) {
			key[603] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -153059338)
				break;
		}
		for(int i = 103; i < 122; i++) {
			key[604] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -743629335)
				break;
		}
		for(int i = -98; i < -81; i++) {
			key[605] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -176271712)
				break;
		}
		for(int i = 44; i < 64; i++) {
			key[606] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 453624759)
				break;
		}
		for(int i = 9; i < 28; i++) {
			key[607] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1866460290)
				break;
		}
		for(int i = 61; i < 69; i++) {
			key[608] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2031123556)
				break;
		}
		for(int i = 76; i < 91; i++) {
			key[609] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -847589330)
				break;
		}
		for(int i = -12; i < -4; i++) {
			key[610] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 666639601)
				break;
		}
		for(int i = 16; i < 30; i++) {
			key[611] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -743356518)
				break;
		}
		for(int i = -69; i < -54; i++) {
			key[612] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -549882273)
				break;
		}
		for(int i = -24; i < -3; i++) {
			key[613] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 452175747)
				break;
		}
		for(int i = 113; i < 128; i++) {
			key[614] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1770319395)
				break;
		}
		for(int i = -74; i < -60; i++) {
			key[615] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -446608067)
				break;
		}
		for(int i = 39; i < 61; i++) {
			key[616] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -230147924)
				break;
		}
		for(int i = -83; i < -61; i++) {
			key[617] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -939113343)
				break;
		}
		for(int i = -111; i < -104; i++) {
			key[618] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 875056501)
				break;
		}
		for(int i = -29; i < -14; i++) {
			key[619] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1289597154)
				break;
		}
		for(int i = 3; i < 18; i++) {
			key[620] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1779914190)
				break;
		}
		for(int i = 112; i < 128; i++) {
			key[621] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 84974964)
				break;
		}
		for(int i = 73; i < 94; i++) {
			key[622] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1242034212)
				break;
		}
		for(int i = 69; i < 94; i++) {
			key[623] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 56870031)
				break;
		}
		for(int i = 9; i < 29; i++) {
			key[624] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -121136040)
				break;
		}
		for(int i = -15; i < 2; i++) {
			key[625] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 759857758)
				break;
		}
		for(int i = 61; i < 76; i++) {
			key[626] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1219866812)
				break;
		}
		// Position 627 covers 75 to 81, seven values.
		for(int i = 75; i < 82; i++) {
			key[627] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1368946499)
				break;
		}
		for(int i = -1; i < 12; i++) {
			key[628] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1368946499)
				break;
		}
		for(int i = -73; i < -65; i++) {
			key[629] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -326186707)
				break;
		}
		// Position 630 tries -106 to -101, six candidates.
		for(int i = -106; i < -100; i++) {
			key[630] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -954715673)
				break;
		}
		for(int i = -74; i < -50; i++) {
			key[631] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 159803446)
				break;
		}
		for(int i = 33; i < 51; i++) {
			key[632] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1385272046)
				break;
		}
		for(int i = -9; i < 2; i++) {
			key[633] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1918073084)
				break;
		}
		for(int i = -73; i < -47; i++) {
			key[634] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 95796224)
				break;
		}
		for(int i = -125; i < -97; i++) {
			key[635] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -71656644)
				break;
		}
		for(int i = 68; i < 84; i++) {
			key[636] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -846925197)
				break;
		}
		for(int i = -128; i < -109; i++) {
			key[637] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -380071640)
				break;
		}
		for(int i = -36; i < -10; i++) {
			key[638] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 107592063)
				break;
		}
		for(int i = 71; i < 95; i++) {
			key[639] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 706643686)
				break;
		}
		for(int i = -21; i < -1; i++) {
			key[640] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1588498306)
				break;
		}
		for(int i = -41; i < -18; i++) {
			key[641] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 493874153)
				break;
		}
		for(int i = -27; i < -18; i++) {
			key[642] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -856826487)
				break;
		}
		for(int i = 39; i < 52; i++) {
			key[643] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -623149326)
				break;
		}
		for(int i = -88; i < -71; i++) {
			key[644] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 355586343)
				break;
		}
		for(int i = 62; i < 83; i++) {
			key[645] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 830287700)
				break;
		}
		for(int i = 29; i < 51; i++) {
			key[646] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1016795463)
				break;
		}
		for(int i = 68; i < 83; i++) {
			key[647] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 557560237)
				break;
		}
		for(int i = 33; i < 62; i++) {
			key[648] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1543067676)
				break;
		}
		for(int i = 7; i < 24; i++) {
			key[649] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -721903993)
				break;
		}
		for(int i = -64; i < -56; i++) {
			key[650] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -523564351)
				break;
		}
		for(int i = -41; i < -22; i++) {
			key[651] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1412779865)
				break;
		}
		for(int i = -94; i < -83; i++) {
			key[652] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -326446912)
				break;
		}
		for(int i = -117; i < -97; i++) {
			key[653] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 923803009)
				break;
		}
		// Position 654 has six candidates, 122 to 127.
		for(int i = 122; i < 128; i++) {
			key[654] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1908960157)
				break;
		}
		for(int i = 4; i < 20; i++) {
			key[655] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1751027331)
				break;
		}
		for(int i = 109; i < 119; i++) {
			key[656] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1639673268)
				break;
		}
		for(int i = -78; i < -63; i++) {
			key[657] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -676250507)
				break;
		}
		for(int i = 60; i < 74; i++) {
			key[658] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1765881327)
				break;
		}
		for(int i = -82; i < -68; i++) {
			key[659] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1860005033)
				break;
		}
		for(int i = 119; i < 128; i++) {
			key[660] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1786618797)
				break;
		}
		for(int i = 40; i < 62; i++) {
			key[661] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -984898189)
				break;
		}
		for(int i = -59; i < -42; i++) {
			key[662] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1007686569)
				break;
		}
		for(int i = -52; i < -30; i++) {
			key[663] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 811452989)
				break;
		}
		for(int i = -77; i < -52; i++) {
			key[664] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1103701191)
				break;
		}
		for(int i = -44; i < -30; i++) {
			key[665] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1594326851)
				break;
		}
		for(int i = -36; i < -26; i++) {
			key[666] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1086131337)
				break;
		}
		for(int i = 35; i < 53; i++) {
			key[667] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 262431783)
				break;
		}
		for(int i = -128; i < -115; i++) {
			key[668] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 290984010)
				break;
		}
		for(int i = 111; i < 119; i++) {
			key[669] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1853576285)
				break;
		}
		for(int i = -88; i < -70; i++) {
			key[670] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 628871480)
				break;
		}
		for(int i = -106; i < -86; i++) {
			key[671] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1099971028)
				break;
		}
		for(int i = -73; i < -45; i++) {
			key[672] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1815764260)
				break;
		}
		for(int i = -75; i < -49; i++) {
			key[673] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1018812401)
				break;
		}
		for(int i = -94; i < -75; i++) {
			key[674] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -814197916)
				break;
		}
		for(int i = -74; i < -57; i++) {
			key[675] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -234822595)
				break;
		}
		for(int i = -113; i < -92; i++) {
			key[676] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2142355518)
				break;
		}
		// Position 677 covers -20 to -16, five values.
		for(int i = -20; i < -15; i++) {
			key[677] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 415750578)
				break;
		}
		for(int i = -26; i < -9; i++) {
			key[678] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 478344079)
				break;
		}
		for(int i = 39; i < 55; i++) {
			key[679] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -114536427)
				break;
		}
		for(int i = -89; i < -83; i++) {
			key[680] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1374445002)
				break;
		}
		for(int i = 120; i < 128; i++) {
			key[681] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 297612331)
				break;
		}
		for(int i = 79; i < 94; i++) {
			key[682] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1963824840)
				break;
		}
		for(int i = 103; i < 111; i++) {
			key[683] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 264171037)
				break;
		}
		for(int i = -50; i < -30; i++) {
			key[684] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1768725389)
				break;
		}
		for(int i = 3; i < 14; i++) {
			key[685] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1146080153)
				break;
		}
		// Position 686 has three candidates, -16 to -14.
		for(int i = -16; i < -13; i++) {
			key[686] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1620816531)
				break;
		}
		for(int i = 87; i < 104; i++) {
			key[687] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 24464392)
				break;
		}
		for(int i = 97; i < 107; i++) {
			key[688] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -850288416)
				break;
		}
		for(int i = 81; i < 94; i++) {
			key[689] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1616106361)
				break;
		}
		for(int i = -60; i < -51; i++) {
			key[690] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1545677571)
				break;
		}
		for(int i = -128; i < -110; i++) {
			key[691] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 916502465)
				break;
		}
		for(int i = 77; i < 98; i++) {
			key[692] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -288322170)
				break;
		}
		for(int i = -123; i < -112; i++) {
			key[693] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 503098193)
				break;
		}
		for(int i = 83; i < 105; i++) {
			key[694] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 4404408)
				break;
		}
		for(int i = 84; i < 95; i++) {
			key[695] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 845961371)
				break;
		}
		for(int i = -51; i < -28; i++) {
			key[696] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1283408131)
				break;
		}
		for(int i = -45; i < -38; i++) {
			key[697] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 282663925)
				break;
		}
		for(int i = -21; i < -3; i++) {
			key[698] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -150865895)
				break;
		}
		for(int i = -101; i < -89; i++) {
			key[699] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -350868733)
				break;
		}
		for(int i = -128; i < -113; i++) {
			key[700] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -327657956)
				break;
		}
		for(int i = -64; i < -41; i++) {
			key[701] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -496802517)
				break;
		}
		for(int i = 79; i < 95; i++) {
			key[702] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1247126214)
				break;
		}
		for(int i = -52; i < -37; i++) {
			key[703] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1299749321)
				break;
		}
		for(int i = -74; i < -60; i++) {
			key[704] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1063532179)
				break;
		}
		for(int i = -70; i < -60; i++) {
			key[705] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 345155792)
				break;
		}
		for(int i = -46; i < -33; i++) {
			key[706] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 990404765)
				break;
		}
		for(int i = -6; i < 18; i++) {
			key[707] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 144009893)
				break;
		}
		for(int i = 42; i < 65; i++) {
			key[708] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1204342353)
				break;
		}
		for(int i = 70; i < 85; i++) {
			key[709] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -59447150)
				break;
		}
		for(int i = -6; i < 6; i++) {
			key[710] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1523431797)
				break;
		}
		for(int i = 68; i < 92; i++) {
			key[711] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1407509855)
				break;
		}
		for(int i = -101; i < -87; i++) {
			key[712] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1700583775)
				break;
		}
		for(int i = 56; i < 74; i++) {
			key[713] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1212341958)
				break;
		}
		// Positions 714 and 715 are five-value searches, -52 to -48 and -71 to -67.
		for(int i = -52; i < -47; i++) {
			key[714] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 916955758)
				break;
		}
		for(int i = -71; i < -66; i++) {
			key[715] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1621596391)
				break;
		}
		for(int i = -126; i < -118; i++) {
			key[716] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1601149590)
				break;
		}
		for(int i = -113; i < -92; i++) {
			key[717] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 647318925)
				break;
		}
		for(int i = 15; i < 26; i++) {
			key[718] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 750309318)
				break;
		}
		for(int i = 21; i < 37; i++) {
			key[719] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1268208916)
				break;
		}
		for(int i = 60; i < 79; i++) {
			key[720] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 263392270)
				break;
		}
		for(int i = 14; i < 38; i++) {
			key[721] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1960768707)
				break;
		}
		for(int i = -83; i < -68; i++) {
			key[722] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2110658768)
				break;
		}
		for(int i = -98; i < -91; i++) {
			key[723] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2030908180)
				break;
		}
		for(int i = 64; i < 79; i++) {
			key[724] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1290523179)
				break;
		}
		for(int i = -93; i < -77; i++) {
			key[725] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -183106237)
				break;
		}
		for(int i = -116; i < -98; i++) {
			key[726] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2058968659)
				break;
		}
		// Position 727 tries 121 to 127, seven candidates.
		for(int i = 121; i < 128; i++) {
			key[727] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1465165796)
				break;
		}
		for(int i = 106; i < 119; i++) {
			key[728] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1490404932)
				break;
		}
		for(int i = -109; i < -82; i++) {
			key[729] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 714325234)
				break;
		}
		for(int i = 29; i < 47; i++) {
			key[730] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 484324385)
				break;
		}
		for(int i = -6; i < 13; i++) {
			key[731] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1983768859)
				break;
		}
		for(int i = 83; i < 103; i++) {
			key[732] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -836421265)
				break;
		}
		for(int i = -1; i < 13; i++) {
			key[733] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 546003797)
				break;
		}
		for(int i = -14; i < 12; i++) {
			key[734] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 912322932)
				break;
		}
		for(int i = -33; i < -22; i++) {
			key[735] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1465305816)
				break;
		}
		for(int i = 57; i < 72; i++) {
			key[736] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1880942389)
				break;
		}
		for(int i = 105; i < 112; i++) {
			key[737] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1897808906)
				break;
		}
		for(int i = 100; i < 113; i++) {
			key[738] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -147711522)
				break;
		}
		for(int i = 7; i < 26; i++) {
			key[739] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1688960247)
				break;
		}
		for(int i = 83; i < 104; i++) {
			key[740] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1969381722)
				break;
		}
		// Position 741 covers -68 to -64, five values.
		for(int i = -68; i < -63; i++) {
			key[741] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -446880186)
				break;
		}
		for(int i = 31; i < 42; i++) {
			key[742] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1587845076)
				break;
		}
		for(int i = -22; i < -16; i++) {
			key[743] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1496138081)
				break;
		}
		for(int i = -99; i < -74; i++) {
			key[744] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2029249972)
				break;
		}
		for(int i = 104; i < 123; i++) {
			key[745] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1869398364)
				break;
		}
		for(int i = 89; i < 94; i++) {
			key[746] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 766066019)
				break;
		}
		for(int i = 27; i < 37; i++) {
			key[747] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1919991002)
				break;
		}
		for(int i = 84; i < 108; i++) {
			key[748] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1423202886)
				break;
		}
		for(int i = -17; i < -5; i++) {
			key[749] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -137561453)
				break;
		}
		for(int i = 50; i < 63; i++) {
			key[750] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1848567664)
				break;
		}
		for(int i = 76; i < 81; i++) {
			key[751] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 669388727)
				break;
		}
		for(int i = 48; i < 71; i++) {
			key[752] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 170197552)
				break;
		}
		for(int i = -113; i < -102; i++) {
			key[753] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1493415897)
				break;
		}
		for(int i = -103; i < -85; i++) {
			key[754] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 116153211)
				break;
		}
		for(int i = -116; i < -92; i++) {
			key[755] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1963271162)
				break;
		}
		for(int i = 54; i < 72; i++) {
			key[756] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1658776052)
				break;
		}
		for(int i = -34; i < -27; i++) {
			key[757] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2067038650)
				break;
		}
		// Position 758 starts at zero like position 430 and tries 0 to 5. Its first candidate
		// leaves the buffer unchanged from the previous loop's result.
		for(int i = 0; i < 6; i++) {
			key[758] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -853093298)
				break;
		}
		for(int i = -81; i < -58; i++) {
			key[759] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1107565884)
				break;
		}
		for(int i = 22; i < 43; i++) {
			key[760] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -98020929)
				break;
		}
		for(int i = 7; i < 13; i++) {
			key[761] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 969968739)
				break;
		}
		for(int i = 1; i < 23; i++) {
			key[762] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1105914350)
				break;
		}
		for(int i = 49; i < 68; i++) {
			key[763] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2128333218)
				break;
		}
		for(int i = -16; i < 0; i++) {
			key[764] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 52738734)
				break;
		}
		for(int i = -93; i < -88; i++) {
			key[765] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -805735359)
				break;
		}
		for(int i = 42; i < 69; i++) {
			key[766] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1664718104)
				break;
		}
		// Position 767 has four candidates, 61 to 64.
		for(int i = 61; i < 65; i++) {
			key[767] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2132573230)
				break;
		}
		for(int i = -48; i < -32; i++) {
			key[768] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 775766735)
				break;
		}
		for(int i = 71; i < 78; i++) {
			key[769] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1329856224)
				break;
		}
		for(int i = 81; i < 106; i++) {
			key[770] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 622389247)
				break;
		}
		for(int i = -55; i < -42; i++) {
			key[771] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -56701742)
				break;
		}
		for(int i = 32; i < 45; i++) {
			key[772] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -923884272)
				break;
		}
		for(int i = 68; i < 77; i++) {
			key[773] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -308781079)
				break;
		}
		for(int i = 35; i < 45; i++) {
			key[774] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1679856238)
				break;
		}
		for(int i = -78; i < -51; i++) {
			key[775] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 325583927)
				break;
		}
		for(int i = 84; i < 96; i++) {
			key[776] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1517368958)
				break;
		}
		for(int i = -96; i < -82; i++) {
			key[777] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 438728465)
				break;
		}
		for(int i = 9; i < 23; i++) {
			key[778] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1607400543)
				break;
		}
		// Position 779 tries -36 to -33, four values.
		for(int i = -36; i < -32; i++) {
			key[779] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1286972883)
				break;
		}
		for(int i = 82; i < 103; i++) {
			key[780] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 741676964)
				break;
		}
		for(int i = -15; i < 9; i++) {
			key[781] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 865800882)
				break;
		}
		for(int i = -33; i < -26; i++) {
			key[782] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1742066556)
				break;
		}
		for(int i = -115; i < -91; i++) {
			key[783] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1119371403)
				break;
		}
		for(int i = 80; i < 104; i++) {
			key[784] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -440056195)
				break;
		}
		for(int i = 49; i < 66; i++) {
			key[785] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1992631016)
				break;
		}
		for(int i = 42; i < 62; i++) {
			key[786] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1530983190)
				break;
		}
		for(int i = -94; i < -69; i++) {
			key[787] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1803881661)
				break;
		}
		for(int i = -75; i < -53; i++) {
			key[788] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2062402046)
				break;
		}
		for(int i = -75; i < -59; i++) {
			key[789] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1612568798)
				break;
		}
		for(int i = 6; i < 23; i++) {
			key[790] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1278132482)
				break;
		}
		for(int i = -119; i < -102; i++) {
			key[791] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -933527122)
				break;
		}
		for(int i = 97; i < 109; i++) {
			key[792] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1662881462)
				break;
		}
		for(int i = 54; i < 73; i++) {
			key[793] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1905229657)
				break;
		}
		for(int i = 16; i < 24; i++) {
			key[794] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1293859161)
				break;
		}
		for(int i = 36; i < 50; i++) {
			key[795] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1898699425)
				break;
		}
		for(int i = -97; i < -78; i++) {
			key[796] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 675292463)
				break;
		}
		for(int i = 109; i < 127; i++) {
			key[797] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1062314712)
				break;
		}
		for(int i = -96; i < -75; i++) {
			key[798] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1903793649)
				break;
		}
		for(int i = -20; i < 7; i++) {
			key[799] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 956040251)
				break;
		}
		for(int i = 8; i < 29; i++) {
			key[800] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -778265400)
				break;
		}
		for(int i = -70; i < -58; i++) {
			key[801] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 839731511)
				break;
		}
		for(int i = 42; i < 67; i++) {
			key[802] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -243251943)
				break;
		}
		for(int i = 51; i < 62; i++) {
			key[803] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1649229882)
				break;
		}
		for(int i = -70; i < -62; i++) {
			key[804] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1141613520)
				break;
		}
		for(int i = 12; i < 25; i++) {
			key[805] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1174251521)
				break;
		}
		for(int i = 34; i < 52; i++) {
			key[806] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1136575482)
				break;
		}
		for(int i = -99; i < -84; i++) {
			key[807] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1340082589)
				break;
		}
		for(int i = -109; i < -97; i++) {
			key[808] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1012932578)
				break;
		}
		for(int i = 106; i < 128; i++) {
			key[809] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2083815659)
				break;
		}
		for(int i = -102; i < -79; i++) {
			key[810] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1127214413)
				break;
		}
		for(int i = -68; i < -42; i++) {
			key[811] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1805292819)
				break;
		}
		for(int i = -65; i < -39; i++) {
			key[812] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1293305653)
				break;
		}
		// Position 813 covers 84 to 88, five candidates.
		for(int i = 84; i < 89; i++) {
			key[813] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1010942214)
				break;
		}
		for(int i = 13; i < 32; i++) {
			key[814] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1268820233)
				break;
		}
		for(int i = -23; i < -8; i++) {
			key[815] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -932639281)
				break;
		}
		for(int i = -104; i < -94; i++) {
			key[816] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1850386699)
				break;
		}
		// Position 817 spans -35 to -6, thirty values.
		for(int i = -35; i < -5; i++) {
			key[817] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -966871154)
				break;
		}
		for(int i = -22; i < -11; i++) {
			key[818] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1722133555)
				break;
		}
		for(int i = -108; i < -79; i++) {
			key[819] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -942094554)
				break;
		}
		for(int i = -43; i < -23; i++) {
			key[820] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -634704043)
				break;
		}
		for(int i = -24; i < 6; i++) {
			key[821] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1178039157)
				break;
		}
		for(int i = -108; i < -86; i++) {
			key[822] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1557265815)
				break;
		}
		for(int i = 81; i < 96; i++) {
			key[823] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1745628428)
				break;
		}
		for(int i = 91; i < 104; i++) {
			key[824] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -502716181)
				break;
		}
		// Position 825 has four candidates, -21 to -18.
		for(int i = -21; i < -17; i++) {
			key[825] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1037667925)
				break;
		}
		for(int i = -95; i < -75; i++) {
			key[826] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 681061116)
				break;
		}
		// Positions 827 and 829 each try four values: 10 to 13 and 77 to 80.
		for(int i = 10; i < 14; i++) {
			key[827] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1321144626)
				break;
		}
		for(int i = 96; i < 108; i++) {
			key[828] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2112750405)
				break;
		}
		for(int i = 77; i < 81; i++) {
			key[829] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1559416049)
				break;
		}
		for(int i = -128; i < -112; i++) {
			key[830] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1178457264)
				break;
		}
		for(int i = 21; i < 47; i++) {
			key[831] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1330674031)
				break;
		}
		for(int i = 93; i < 102; i++) {
			key[832] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 996325605)
				break;
		}
		for(int i = -122; i < -105; i++) {
			key[833] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1572096290)
				break;
		}
		for(int i = -18; i < 2; i++) {
			key[834] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1495003153)
				break;
		}
		for(int i = -69; i < -61; i++) {
			key[835] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -369082437)
				break;
		}
		// Position 836 has three candidates, -128 to -126.
		for(int i = -128; i < -125; i++) {
			key[836] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -923798956)
				break;
		}
		for(int i = -96; i < -78; i++) {
			key[837] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 856601884)
				break;
		}
		for(int i = -103; i < -87; i++) {
			key[838] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 756586951)
				break;
		}
		for(int i = 69; i < 92; i++) {
			key[839] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1769627953)
				break;
		}
		for(int i = 3; i < 24; i++) {
			key[840] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 209069849)
				break;
		}
		for(int i = 96; i < 111; i++) {
			key[841] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1295937854)
				break;
		}
		for(int i = -45; i < -22; i++) {
			key[842] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -779433492)
				break;
		}
		for(int i = -22; i < -9; i++) {
			key[843] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1936543)
				break;
		}
		for(int i = -2; i < 17; i++) {
			key[844] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1409374822)
				break;
		}
		for(int i = -87; i < -66; i++) {
			key[845] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -469929498)
				break;
		}
		for(int i = -62; i < -43; i++) {
			key[846] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -145964941)
				break;
		}
		for(int i = 86; i < 104; i++) {
			key[847] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1967199369)
				break;
		}
		for(int i = -12; i < 2; i++) {
			key[848] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2083599645)
				break;
		}
		for(int i = -52; i < -43; i++) {
			key[849] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 14587295)
				break;
		}
		for(int i = 15; i < 28; i++) {
			key[850] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1187128880)
				break;
		}
		for(int i = 51; i < 62; i++) {
			key[851] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1266185878)
				break;
		}
		for(int i = -119; i < -98; i++) {
			key[852] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1326208316)
				break;
		}
		for(int i = 52; i < 63; i++) {
			key[853] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 397882348)
				break;
		}
		for(int i = -41; i < -13; i++) {
			key[854] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1808721087)
				break;
		}
		for(int i = -35; i < -15; i++) {
			key[855] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -545712246)
				break;
		}
		for(int i = 109; i < 128; i++) {
			key[856] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -457993539)
				break;
		}
		for(int i = -14; i < 7; i++) {
			key[857] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 105787408)
				break;
		}
		// Position 858 covers 118 to 127, ten values.
		for(int i = 118; i < 128; i++) {
			key[858] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1227773816)
				break;
		}
		for(int i = 110; i < 123; i++) {
			key[859] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 623119540)
				break;
		}
		for(int i = 100; i < 114; i++) {
			key[860] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1023720006)
				break;
		}
		for(int i = -99; i < -88; i++) {
			key[861] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 574188372)
				break;
		}
		for(int i = -29; i < -6; i++) {
			key[862] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 892826226)
				break;
		}
		for(int i = -54; i < -30; i++) {
			key[863] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -853855071)
				break;
		}
		for(int i = 77; i < 93; i++) {
			key[864] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1934916876)
				break;
		}
		for(int i = 40; i < 59; i++) {
			key[865] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1802911226)
				break;
		}
		for(int i = -83; i < -65; i++) {
			key[866] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1908478122)
				break;
		}
		for(int i = 35; i < 49; i++) {
			key[867] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 288128815)
				break;
		}
		for(int i = -40; i < -21; i++) {
			key[868] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1558961104)
				break;
		}
		for(int i = 68; i < 82; i++) {
			key[869] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1566801324)
				break;
		}
		for(int i = -114; i < -86; i++) {
			key[870] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1691926914)
				break;
		}
		for(int i = -82; i < -63; i++) {
			key[871] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1284855540)
				break;
		}
		for(int i = -103; i < -81; i++) {
			key[872] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 426002129)
				break;
		}
		for(int i = -70; i < -46; i++) {
			key[873] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2017428290)
				break;
		}
		for(int i = -127; i < -116; i++) {
			key[874] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2057997429)
				break;
		}
		for(int i = -48; i < -39; i++) {
			key[875] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -428577793)
				break;
		}
		for(int i = 107; i < 128; i++) {
			key[876] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -556544827)
				break;
		}
		for(int i = -79; i < -55; i++) {
			key[877] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1265412853)
				break;
		}
		for(int i = -31; i < -9; i++) {
			key[878] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 157731006)
				break;
		}
		for(int i = 19; i < 35; i++) {
			key[879] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1036851737)
				break;
		}
		for(int i = 4; i < 20; i++) {
			key[880] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -445679130)
				break;
		}
		for(int i = -27; i < -11; i++) {
			key[881] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1784965627)
				break;
		}
		for(int i = 3; i < 16; i++) {
			key[882] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1508908952)
				break;
		}
		for(int i = -57; i < -36; i++) {
			key[883] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1520254168)
				break;
		}
		for(int i = -128; i < -118; i++) {
			key[884] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -11664095)
				break;
		}
		for(int i = -93; i < -74; i++) {
			key[885] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -760814090)
				break;
		}
		for(int i = 103; i < 124; i++) {
			key[886] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1701188082)
				break;
		}
		for(int i = 29; i < 39; i++) {
			key[887] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -450109545)
				break;
		}
		for(int i = -88; i < -65; i++) {
			key[888] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 306016220)
				break;
		}
		for(int i = -66; i < -54; i++) {
			key[889] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2055924658)
				break;
		}
		for(int i = -1; i < 18; i++) {
			key[890] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1822625137)
				break;
		}
		for(int i = -54; i < -39; i++) {
			key[891] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -447333284)
				break;
		}
		for(int i = -128; i < -104; i++) {
			key[892] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -460983981)
				break;
		}
		for(int i = -41; i < -21; i++) {
			key[893] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -690663208)
				break;
		}
		for(int i = -6; i < 8; i++) {
			key[894] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 588186418)
				break;
		}
		for(int i = -62; i < -46; i++) {
			key[895] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -934497681)
				break;
		}
		for(int i = -52; i < -23; i++) {
			key[896] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -605068238)
				break;
		}
		for(int i = 66; i < 89; i++) {
			key[897] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 969063092)
				break;
		}
		for(int i = 59; i < 74; i++) {
			key[898] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1550141192)
				break;
		}
		// Position 899 tries -43 to -39, five candidates.
		for(int i = -43; i < -38; i++) {
			key[899] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 134324682)
				break;
		}
		for(int i = 96; i < 113; i++) {
			key[900] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1591929837)
				break;
		}
		for(int i = -127; i < -109; i++) {
			key[901] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -118419727)
				break;
		}
		for(int i = -37; i < -8; i++) {
			key[902] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -944349498)
				break;
		}
		for(int i = 61; i < 83; i++) {
			key[903] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1345362443)
				break;
		}
		// Position 904 has four values, 41 to 44.
		for(int i = 41; i < 45; i++) {
			key[904] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 827061469)
				break;
		}
		for(int i = 87; i < 104; i++) {
			key[905] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1236310942)
				break;
		}
		for(int i = 21; i < 36; i++) {
			key[906] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -164503080)
				break;
		}
		for(int i = 7; i < 31; i++) {
			key[907] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 597614706)
				break;
		}
		// Position 908 runs 123 to 127, five candidates.
		for(int i = 123; i < 128; i++) {
			key[908] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1425494512)
				break;
		}
		for(int i = 67; i < 85; i++) {
			key[909] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1035372900)
				break;
		}
		// Position 910 covers 17 to 31, fifteen values.
		for(int i = 17; i < 32; i++) {
			key[910] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 919421533)
				break;
		}
		for(int i = 0; i < 12; i++) {
			key[911] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 919421533)
				break;
		}
		for(int i = -30; i < -14; i++) {
			key[912] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -240011612)
				break;
		}
		for(int i = 15; i < 29; i++) {
			key[913] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -98314507)
				break;
		}
		for(int i = 72; i < 82; i++) {
			key[914] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1840372603)
				break;
		}
		for(int i = -107; i < -94; i++) {
			key[915] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1651709863)
				break;
		}
		for(int i = -43; i < -33; i++) {
			key[916] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1186860547)
				break;
		}
		// Position 917 has four candidates, 69 to 72.
		for(int i = 69; i < 73; i++) {
			key[917] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -71942030)
				break;
		}
		for(int i = -23; i < -8; i++) {
			key[918] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -215725611)
				break;
		}
		for(int i = 7; i < 29; i++) {
			key[919] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 373920788)
				break;
		}
		for(int i = 55; i < 61; i++) {
			key[920] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 233724965)
				break;
		}
		for(int i = 23; i < 36; i++) {
			key[921] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1702773648)
				break;
		}
		for(int i = 100; i < 112; i++) {
			key[922] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -748808030)
				break;
		}
		for(int i = 6; i < 20; i++) {
			key[923] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1777932379)
				break;
		}
		for(int i = 88; i < 100; i++) {
			key[924] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -551270663)
				break;
		}
		for(int i = 59; i < 85; i++) {
			key[925] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1892489072)
				break;
		}
		for(int i = -75; i < -54; i++) {
			key[926] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1799212305)
				break;
		}
		for(int i = -95; i < -73; i++) {
			key[927] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -638380620)
				break;
		}
		for(int i = -11; i < 8; i++) {
			key[928] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1387149540)
				break;
		}
		for(int i = -55; i < -34; i++) {
			key[929] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1942057420)
				break;
		}
		for(int i = 88; i < 97; i++) {
			key[930] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 289225924)
				break;
		}
		for(int i = 16; i < 24; i++) {
			key[931] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1183964059)
				break;
		}
		for(int i = -33; i < -23; i++) {
			key[932] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 111721527)
				break;
		}
		for(int i = 89; i < 96; i++) {
			key[933] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -507146130)
				break;
		}
		for(int i = 85; i < 109; i++) {
			key[934] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 552668870)
				break;
		}
		for(int i = -56; i < -41; i++) {
			key[935] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1537992176)
				break;
		}
		for(int i = 102; i < 122; i++) {
			key[936] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 680094839)
				break;
		}
		for(int i = 116; i < 128; i++) {
			key[937] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 868782872)
				break;
		}
		for(int i = 114; i < 124; i++) {
			key[938] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1614137372)
				break;
		}
		for(int i = 99; i < 115; i++) {
			key[939] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -953147465)
				break;
		}
		for(int i = 83; i < 104; i++) {
			key[940] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2122602033)
				break;
		}
		for(int i = 6; i < 31; i++) {
			key[941] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -572769129)
				break;
		}
		for(int i = 110; i < 119; i++) {
			key[942] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 15224766)
				break;
		}
		for(int i = 18; i < 32; i++) {
			key[943] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 882475425)
				break;
		}
		for(int i = -15; i < -8; i++) {
			key[944] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1558474018)
				break;
		}
		for(int i = -47; i < -40; i++) {
			key[945] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2011491060)
				break;
		}
		for(int i = 109; i < 127; i++) {
			key[946] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1272232436)
				break;
		}
		for(int i = -2; i < 9; i++) {
			key[947] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1312380750)
				break;
		}
		for(int i = -51; i < -40; i++) {
			key[948] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -593178235)
				break;
		}
		for(int i = -54; i < -42; i++) {
			key[949] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1469118179)
				break;
		}
		for(int i = 103; i < 123; i++) {
			key[950] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1554180016)
				break;
		}
		for(int i = -108; i < -95; i++) {
			key[951] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1817116176)
				break;
		}
		for(int i = -36; i < -17; i++) {
			key[952] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1960258467)
				break;
		}
		for(int i = 91; i < 104; i++) {
			key[953] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1765539059)
				break;
		}
		// Position 954 spans 69 to 98, thirty values.
		for(int i = 69; i < 99; i++) {
			key[954] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1079753251)
				break;
		}
		for(int i = 41; i < 46; i++) {
			key[955] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1147966008)
				break;
		}
		// Position 956 has three candidates, 94 to 96.
		for(int i = 94; i < 97; i++) {
			key[956] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2095246354)
				break;
		}
		for(int i = 5; i < 23; i++) {
			key[957] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -239958149)
				break;
		}
		for(int i = -19; i < -3; i++) {
			key[958] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1306806015)
				break;
		}
		for(int i = 117; i < 128; i++) {
			key[959] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1798217225)
				break;
		}
		for(int i = -70; i < -62; i++) {
			key[960] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1925401535)
				break;
		}
		for(int i = -87; i < -63; i++) {
			key[961] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 544182762)
				break;
		}
		for(int i = 34; i < 60; i++) {
			key[962] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -960742666)
				break;
		}
		for(int i = -102; i < -84; i++) {
			key[963] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1844017395)
				break;
		}
		for(int i = 56; i < 69; i++) {
			key[964] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -805747572)
				break;
		}
		for(int i = -33; i < -21; i++) {
			key[965] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -192492390)
				break;
		}
		for(int i = -75; i < -51; i++) {
			key[966] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 855477009)
				break;
		}
		for(int i = -25; i < -14; i++) {
			key[967] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1967925136)
				break;
		}
		for(int i = -58; i < -37; i++) {
			key[968] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -520865412)
				break;
		}
		for(int i = -59; i < -45; i++) {
			key[969] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1615618485)
				break;
		}
		for(int i = -74; i < -49; i++) {
			key[970] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1900786706)
				break;
		}
		for(int i = -51; i < -32; i++) {
			key[971] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1969254389)
				break;
		}
		for(int i = 90; i < 114; i++) {
			key[972] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 819930284)
				break;
		}
		for(int i = -121; i < -98; i++) {
			key[973] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1943874570)
				break;
		}
		for(int i = -95; i < -82; i++) {
			key[974] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -89977814)
				break;
		}
		for(int i = 105; i < 116; i++) {
			key[975] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1139411880)
				break;
		}
		for(int i = -12; i < 1; i++) {
			key[976] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -410695213)
				break;
		}
		for(int i = -128; i < -110; i++) {
			key[977] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 115421876)
				break;
		}
		for(int i = -41; i < -21; i++) {
			key[978] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1191063076)
				break;
		}
		for(int i = 73; i < 102; i++) {
			key[979] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1416965779)
				break;
		}
		for(int i = -3; i < 9; i++) {
			key[980] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1764384786)
				break;
		}
		for(int i = -104; i < -88; i++) {
			key[981] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -927028208)
				break;
		}
		for(int i = 74; i < 94; i++) {
			key[982] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1060131041)
				break;
		}
		for(int i = 54; i < 70; i++) {
			key[983] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2081615551)
				break;
		}
		for(int i = 34; i < 47; i++) {
			key[984] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1094931755)
				break;
		}
		for(int i = 44; i < 61; i++) {
			key[985] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -617602111)
				break;
		}
		for(int i = 87; i < 100; i++) {
			key[986] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -259864787)
				break;
		}
		for(int i = -53; i < -31; i++) {
			key[987] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -288151252)
				break;
		}
		for(int i = 58; i < 70; i++) {
			key[988] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -394433141)
				break;
		}
		for(int i = 18; i < 39; i++) {
			key[989] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1898086643)
				break;
		}
		for(int i = 5; i < 20; i++) {
			key[990] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -367898201)
				break;
		}
		for(int i = -91; i < -81; i++) {
			key[991] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1563177284)
				break;
		}
		for(int i = -19; i < -8; i++) {
			key[992] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -665725301)
				break;
		}
		for(int i = -26; i < -14; i++) {
			key[993] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 981883177)
				break;
		}
		for(int i = 103; i < 124; i++) {
			key[994] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1336540990)
				break;
		}
		for(int i = 52; i < 79; i++) {
			key[995] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -546528035)
				break;
		}
		for(int i = 23; i < 34; i++) {
			key[996] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1217522014)
				break;
		}
		for(int i = 76; i < 88; i++) {
			key[997] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2055905627)
				break;
		}
		for(int i = -53; i < -31; i++) {
			key[998] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1257145800)
				break;
		}
		for(int i = 22; i < 33; i++) {
			key[999] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1235467908)
				break;
		}
		for(int i = -87; i < -79; i++) {
			key[1000] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1084814304)
				break;
		}
		for(int i = 113; i < 127; i++) {
			key[1001] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1282013255)
				break;
		}
		for(int i = -49; i < -21; i++) {
			key[1002] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1057887768)
				break;
		}
		for(int i = -42; i < -32; i++) {
			key[1003] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2062137)
				break;
		}
		for(int i = -128; i < -106; i++) {
			key[1004] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -708326114)
				break;
		}
		// Position 1005 tries 9, 10 and 11 only.
		for(int i = 9; i < 12; i++) {
			key[1005] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -101907906)
				break;
		}
		for(int i = -91; i < -80; i++) {
			key[1006] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -732914643)
				break;
		}
		for(int i = 9; i < 33; i++) {
			key[1007] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 466210151)
				break;
		}
		for(int i = 37; i < 64; i++) {
			key[1008] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -673623963)
				break;
		}
		for(int i = 18; i < 36; i++) {
			key[1009] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1499447810)
				break;
		}
		for(int i = -56; i < -28; i++) {
			key[1010] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1839564110)
				break;
		}
		for(int i = 106; i < 114; i++) {
			key[1011] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -815405282)
				break;
		}
		for(int i = 73; i < 81; i++) {
			key[1012] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1278382395)
				break;
		}
		for(int i = 79; i < 96; i++) {
			key[1013] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2024860615)
				break;
		}
		for(int i = -6; i < 14; i++) {
			key[1014] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 508921731)
				break;
		}
		for(int i = 86; i < 91; i++) {
			key[1015] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1971581480)
				break;
		}
		for(int i = -58; i < -50; i++) {
			key[1016] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -827234237)
				break;
		}
		for(int i = -66; i < -54; i++) {
			key[1017] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1033475661)
				break;
		}
		for(int i = -52; i < -34; i++) {
			key[1018] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1839058741)
				break;
		}
		for(int i = 13; i < 25; i++) {
			key[1019] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -899131767)
				break;
		}
		for(int i = -91; i < -65; i++) {
			key[1020] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1089817321)
				break;
		}
		for(int i = 89; i < 103; i++) {
			key[1021] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -404326581)
				break;
		}
		for(int i = 62; i < 74; i++) {
			key[1022] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1814250135)
				break;
		}
		for(int i = -91; i < -65; i++) {
			key[1023] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2144420120)
				break;
		}
		for(int i = -105; i < -81; i++) {
			key[1024] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 775879020)
				break;
		}
		for(int i = -89; i < -72; i++) {
			key[1025] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -357141396)
				break;
		}
		for(int i = 68; i < 85; i++) {
			key[1026] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 328156702)
				break;
		}
		for(int i = -117; i < -107; i++) {
			key[1027] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1944854927)
				break;
		}
		for(int i = -18; i < -7; i++) {
			key[1028] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1728463061)
				break;
		}
		for(int i = 116; i < 127; i++) {
			key[1029] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1944299731)
				break;
		}
		// Position 1030 covers 91 to 94, four values; this is the last loop before the index1031
		// counter is used.
		for(int i = 91; i < 95; i++) {
			key[1030] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1309090004)
				break;
		}
		// Uses index1031, which started at -52, so candidates run -52 to -46, seven values. The
		// counter is declared outside the loop but is not read again afterwards.
		for(; index1031 < -45; index1031++) {
			key[1031] = (byte) index1031;
			int sha1 = sha1Prefix(key);
			if(sha1 == 2017848630)
				break;
		}
		for(int i = -111; i < -88; i++) {
			key[1032] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 600836772)
				break;
		}
		for(int i = -65; i < -50; i++) {
			key[1033] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 387531535)
				break;
		}
		for(int i = -50; i < -38; i++) {
			key[1034] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -137752973)
				break;
		}
		for(int i = 11; i < 19; i++) {
			key[1035] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1152470732)
				break;
		}
		for(int i = -123; i < -111; i++) {
			key[1036] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1749492008)
				break;
		}
		for(int i = 109; i < 127; i++) {
			key[1037] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -561018565)
				break;
		}
		for(int i = -24; i < -6; i++) {
			key[1038] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1216051630)
				break;
		}
		for(int i = -27; i < -11; i++) {
			key[1039] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1793255991)
				break;
		}
		for(int i = -125; i < -107; i++) {
			key[1040] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1892927662)
				break;
		}
		for(int i = 18; i < 39; i++) {
			key[1041] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 225105531)
				break;
		}
		for(int i = -96; i < -80; i++) {
			key[1042] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -807367759)
				break;
		}
		for(int i = -76; i < -66; i++) {
			key[1043] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 277435106)
				break;
		}
		for(int i = 111; i < 128; i++) {
			key[1044] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1846596919)
				break;
		}
		for(int i = -108; i < -92; i++) {
			key[1045] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -793134904)
				break;
		}
		for(int i = 98; i < 127; i++) {
			key[1046] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1283728878)
				break;
		}
		for(int i = -113; i < -89; i++) {
			key[1047] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1524178055)
				break;
		}
		for(int i = -13; i < 0; i++) {
			key[1048] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -590306241)
				break;
		}
		for(int i = 53; i < 66; i++) {
			key[1049] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1543369034)
				break;
		}
		for(int i = 105; i < 124; i++) {
			key[1050] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -770811359)
				break;
		}
		for(int i = 27; i < 38; i++) {
			key[1051] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1124446488)
				break;
		}
		for(int i = -20; i < -11; i++) {
			key[1052] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 457921639)
				break;
		}
		// Position 1053 has four candidates, 52 to 55.
		for(int i = 52; i < 56; i++) {
			key[1053] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 679345593)
				break;
		}
		for(int i = -98; i < -78; i++) {
			key[1054] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 514764142)
				break;
		}
		for(int i = -111; i < -93; i++) {
			key[1055] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 909421792)
				break;
		}
		for(int i = 18; i < 38; i++) {
			key[1056] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1400240636)
				break;
		}
		for(int i = -61; i < -44; i++) {
			key[1057] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1121271378)
				break;
		}
		for(int i = -85; i < -75; i++) {
			key[1058] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1836819374)
				break;
		}
		// Uses index1059 from -54 to -46, nine candidates; the fallback on no match is -46.
		for(; index1059 < -45; index1059++) {
			key[1059] = (byte) index1059;
			int sha1 = sha1Prefix(key);
			if(sha1 == -41660460)
				break;
		}
		for(int i = 94; i < 98; i++) {
			key[1060] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -112767657)
				break;
		}
		for(int i = 21; i < 39; i++) {
			key[1061] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 708122335)
				break;
		}
		for(int i = -106; i < -83; i++) {
			key[1062] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 218730095)
				break;
		}
		for(int i = -60; i < -49; i++) {
			key[1063] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -37697464)
				break;
		}
		for(int i = 114; i < 128; i++) {
			key[1064] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 182175753)
				break;
		}
		for(int i = 86; i < 104; i++) {
			key[1065] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1808595735)
				break;
		}
		// Position 1066 tries -67 to -64, four values.
		for(int i = -67; i < -63; i++) {
			key[1066] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -832996507)
				break;
		}
		for(int i = 23; i < 45; i++) {
			key[1067] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1283497378)
				break;
		}
		for(int i = -21; i < 3; i++) {
			key[1068] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2107228069)
				break;
		}
		// Position 1069 covers -128 to -124, five candidates.
		for(int i = -128; i < -123; i++) {
			key[1069] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1134772187)
				break;
		}
		for(int i = 2; i < 15; i++) {
			key[1070] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 864094085)
				break;
		}
		for(int i = 66; i < 78; i++) {
			key[1071] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 546320923)
				break;
		}
		for(int i = 8; i < 15; i++) {
			key[1072] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1591010564)
				break;
		}
		for(int i = 100; i < 124; i++) {
			key[1073] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2069069844)
				break;
		}
		for(int i = 108; i < 128; i++) {
			key[1074] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1532462569)
				break;
		}
		for(int i = -24; i < -4; i++) {
			key[1075] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1338958393)
				break;
		}
		for(int i = 46; i < 74; i++) {
			key[1076] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1711530190)
				break;
		}
		for(int i = -58; i < -36; i++) {
			key[1077] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1339055042)
				break;
		}
		for(int i = 86; i < 100; i++) {
			key[1078] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1908951613)
				break;
		}
		for(int i = 70; i < 94; i++) {
			key[1079] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1709780873)
				break;
		}
		for(int i = -47; i < -20; i++) {
			key[1080] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1269618421)
				break;
		}
		for(int i = -91; i < -80; i++) {
			key[1081] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1495316654)
				break;
		}
		for(int i = -50; i < -37; i++) {
			key[1082] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1806468695)
				break;
		}
		for(int i = -104; i < -92; i++) {
			key[1083] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1212865746)
				break;
		}
		for(int i = -35; i < -14; i++) {
			key[1084] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1463539011)
				break;
		}
		for(int i = -33; i < -12; i++) {
			key[1085] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 715604697)
				break;
		}
		for(int i = 75; i < 88; i++) {
			key[1086] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1385920030)
				break;
		}
		for(int i = -63; i < -39; i++) {
			key[1087] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1001579457)
				break;
		}
		for(int i = -100; i < -81; i++) {
			key[1088] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 369636222)
				break;
		}
		for(int i = -69; i < -51; i++) {
			key[1089] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -483914857)
				break;
		}
		for(int i = 14; i < 35; i++) {
			key[1090] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1683877128)
				break;
		}
		for(int i = 33; i < 45; i++) {
			key[1091] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 606125993)
				break;
		}
		for(int i = -75; i < -59; i++) {
			key[1092] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -575690264)
				break;
		}
		for(int i = 35; i < 59; i++) {
			key[1093] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1348559209)
				break;
		}
		for(int i = 92; i < 103; i++) {
			key[1094] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1312965712)
				break;
		}
		// Position 1095 spans 24 to 53, thirty values.
		for(int i = 24; i < 54; i++) {
			key[1095] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1883947129)
				break;
		}
		for(int i = -9; i < 5; i++) {
			key[1096] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -611547287)
				break;
		}
		for(int i = -99; i < -82; i++) {
			key[1097] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 990549860)
				break;
		}
		for(int i = -62; i < -51; i++) {
			key[1098] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 90735981)
				break;
		}
		for(int i = -58; i < -45; i++) {
			key[1099] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 944547914)
				break;
		}
		for(int i = -26; i < -9; i++) {
			key[1100] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1903259606)
				break;
		}
		for(int i = -76; i < -59; i++) {
			key[1101] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1629794518)
				break;
		}
		for(int i = -128; i < -112; i++) {
			key[1102] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1660096654)
				break;
		}
		for(int i = 20; i < 37; i++) {
			key[1103] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2115452307)
				break;
		}
		for(int i = -36; i < -22; i++) {
			key[1104] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1382116730)
				break;
		}
		// Uses index1105, which starts at -51 and stops before -49, so only -51 and -50 are tried.
		for(; index1105 < -49; index1105++) {
			key[1105] = (byte) index1105;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1394370090)
				break;
		}
		for(int i = 24; i < 41; i++) {
			key[1106] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 208978387)
				break;
		}
		for(int i = -128; i < -111; i++) {
			key[1107] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -345506918)
				break;
		}
		for(int i = 25; i < 53; i++) {
			key[1108] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -2117980147)
				break;
		}
		for(int i = -92; i < -78; i++) {
			key[1109] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 401395514)
				break;
		}
		for(int i = 40; i < 66; i++) {
			key[1110] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -458564307)
				break;
		}
		for(int i = 23; i < 53; i++) {
			key[1111] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 1476030542)
				break;
		}
		for(int i = 80; i < 97; i++) {
			key[1112] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1628501490)
				break;
		}
		for(int i = -92; i < -76; i++) {
			key[1113] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1803907474)
				break;
		}
		for(int i = -20; i < -6; i++) {
			key[1114] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -501102010)
				break;
		}
		// Position 1115 covers 118 to 122, five values.
		for(int i = 118; i < 123; i++) {
			key[1115] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1984559923)
				break;
		}
		for(int i = 19; i < 32; i++) {
			key[1116] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == 690325162)
				break;
		}
		for(int i = 82; i < 96; i++) {
			key[1117] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1900020308)
				break;
		}
		for(int i = 44; i < 56; i++) {
			key[1118] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -877706369)
				break;
		}
		for(int i = -124; i < -114; i++) {
			key[1119] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1780773371)
				break;
		}
		for(int i = 103; i < 124; i++) {
			key[1120] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1174516223)
				break;
		}
		// Position 1121 has four candidates, 13 to 16.
		for(int i = 13; i < 17; i++) {
			key[1121] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -315322856)
				break;
		}
		for(int i = 10; i < 25; i++) {
			key[1122] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1827576773)
				break;
		}
		for(int i = 34; i < 55; i++) {
			key[1123] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -1630805660)
				break;
		}
		// Position 1124 runs 20 to 42, 23 values. Only one zero byte, at index 1125, trails this
		// hash.
		for(int i = 20; i < 43; i++) {
			key[1124] = (byte) i;
			int sha1 = sha1Prefix(key);
			if(sha1 == -14939920)
				break;
		}
		// The final position uses index1125, trying -128 to -123, six candidates. Here no zeros
		// follow, so the hash is over the finished array.
		for(; index1125 < -122; index1125++) {
			key[1125] = (byte) index1125;
			int sha1 = sha1Prefix(key);
			if(sha1 == -573143400)
				break;
		}
		// Returns the buffer filled in place. No write happens after the last comparison, so the
		// array returned is exactly what the final prefix check hashed.
		return key;
	}

}
