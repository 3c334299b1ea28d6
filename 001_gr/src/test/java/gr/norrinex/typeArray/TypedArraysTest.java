/*
 * Checks the growable typed arrays. One test covers inserting, removing, searching and replacing
 * in the int and object arrays as they grow, and inserting at the front of the Boolean wrapper
 * array. Another checks that the whole-array count, remove and replace calls return zero on an
 * empty array of every type. A last one checks that reading past the element count throws even
 * when the capacity is larger.
 */
package gr.norrinex.typeArray;

import static org.junit.Assert.*;

import org.junit.Test;

public class TypedArraysTest
{
	@Test
	public void addInsertRemoveFindAcrossGrowth()
	{
		// Starts with room for 2, so the five adds go past it. They give 0,10,20,30,40. add(0, 7)
		// and pushFront(7) each put a 7 in front, giving 7,7,0,10,20,30,40.
		IntBaseArray a = new IntBaseArray(2, 1);
		for (int i = 0; i < 5; i++)
			a.add(i * 10);
		a.add(0, 7);
		a.pushFront(7);
		assertArrayEquals(new int[] {7, 7, 0, 10, 20, 30, 40}, a.toArray());
		assertEquals(2, a.count(7));
		assertEquals(3, a.indexOf(10));
		// Trace: removeElements(7) drops both 7s and returns 2, leaving 0,10,20,30,40. replace
		// turns the single 40 into 41 and returns 1. popFront returns 0, leaving 10,20,30,41.
		assertEquals(2, a.removeElements(7));
		assertEquals(1, a.replace(40, 41));
		assertEquals(0, a.popFront());
		assertArrayEquals(new int[] {10, 20, 30, 41}, a.toArray());
		assertEquals(-1, a.indexOf(99));
	}

	@Test
	public void objectAndWrapperArrays()
	{
		ObjectBaseArray o = new ObjectBaseArray();
		for (int i = 0; i < 12; i++)
			o.add("s" + i);
		// Twelve strings are added; removing index 0 leaves eleven, with s1 in front.
		o.remove(0);
		assertEquals(11, o.toArray().length);
		assertEquals("s1", o.front());
		assertTrue(o.contains("s11"));
		BooleanBaseArray b = new BooleanBaseArray(1);
		b.add(Boolean.TRUE);
		b.add(0, Boolean.FALSE);
		assertArrayEquals(new Boolean[] {Boolean.FALSE, Boolean.TRUE}, b.toArray());
	}

	@Test
	public void wholeArrayCallsOnEmptyArraysFindNothing()
	{
		BoolBaseArray bo = new BoolBaseArray();
		// Each line sums the four calls' results, so 0 holds only if every call on its empty array
		// found nothing.
		assertEquals(0, bo.count(true) + bo.removeElements(true) + bo.removeElements(true, 1) + bo.replace(true, false));
		BooleanBaseArray bb = new BooleanBaseArray();
		assertEquals(0, bb.count(Boolean.TRUE) + bb.removeElements(Boolean.TRUE) + bb.removeElements(Boolean.TRUE, 1) + bb.replace(Boolean.TRUE, Boolean.FALSE));
		ByteBaseArray by = new ByteBaseArray();
		assertEquals(0, by.count((byte)1) + by.removeElements((byte)1) + by.removeElements((byte)1, 1) + by.replace((byte)1, (byte)2));
		CharBaseArray c = new CharBaseArray();
		assertEquals(0, c.count('a') + c.removeElements('a') + c.removeElements('a', 1) + c.replace('a', 'b'));
		CharacterBaseArray ch = new CharacterBaseArray();
		assertEquals(0, ch.count('a') + ch.removeElements('a') + ch.removeElements('a', 1) + ch.replace('a', 'b'));
		DblBaseArray db = new DblBaseArray();
		assertEquals(0, db.count(1.0) + db.removeElements(1.0) + db.removeElements(1.0, 1) + db.replace(1.0, 2.0));
		DoubleBaseArray d = new DoubleBaseArray();
		assertEquals(0, d.count(1.0) + d.removeElements(1.0) + d.removeElements(1.0, 1) + d.replace(1.0, 2.0));
		FloatBaseArray f = new FloatBaseArray();
		assertEquals(0, f.count(1f) + f.removeElements(1f) + f.removeElements(1f, 1) + f.replace(1f, 2f));
		IntBaseArray i = new IntBaseArray();
		assertEquals(0, i.count(1) + i.removeElements(1) + i.removeElements(1, 1) + i.replace(1, 2));
		IntegerBaseArray in = new IntegerBaseArray();
		assertEquals(0, in.count(1) + in.removeElements(1) + in.removeElements(1, 1) + in.replace(1, 2));
		LongBaseArray l = new LongBaseArray();
		assertEquals(0, l.count(1L) + l.removeElements(1L) + l.removeElements(1L, 1) + l.replace(1L, 2L));
		ObjectBaseArray o = new ObjectBaseArray();
		assertEquals(0, o.count("a") + o.removeElements("a") + o.removeElements("a", 1) + o.replace("a", "b"));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void getPastTheEndFails()
	{
		// Capacity is 4 but only one element is held, so index 1 lies past the count and get must
		// throw.
		CharBaseArray c = new CharBaseArray(4);
		c.add('x');
		c.get(1);
	}
}
