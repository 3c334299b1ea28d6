package gr.norrinex.typeArray;

import static org.junit.Assert.*;

import org.junit.Test;

public class TypedArraysTest
{
	@Test
	public void addInsertRemoveFindAcrossGrowth()
	{
		IntBaseArray a = new IntBaseArray(2, 1);
		for (int i = 0; i < 5; i++)
			a.add(i * 10);
		a.add(0, 7);
		a.pushFront(7);
		assertArrayEquals(new int[] {7, 7, 0, 10, 20, 30, 40}, a.toArray());
		assertEquals(2, a.count(7));
		assertEquals(3, a.indexOf(10));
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
		o.remove(0);
		assertEquals(11, o.toArray().length);
		assertEquals("s1", o.front());
		assertTrue(o.contains("s11"));
		BooleanBaseArray b = new BooleanBaseArray(1);
		b.add(Boolean.TRUE);
		b.add(0, Boolean.FALSE);
		assertArrayEquals(new Boolean[] {Boolean.FALSE, Boolean.TRUE}, b.toArray());
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void getPastTheEndFails()
	{
		CharBaseArray c = new CharBaseArray(4);
		c.add('x');
		c.get(1);
	}
}
