package gr.norrinex.typeArray;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * Base class of the growable typed arrays. It keeps the count of the used
 * elements and grows the array of the subclass when it is full.
 * The subclasses hold the typed array (getArray / setArray).
 */
public abstract class ArrayBase implements Serializable
{
	static final long serialVersionUID = 5285931285731957813L;

	/** number of the elements in use */
	protected int countPresent;

	/** number of elements added to the array when it is full */
	protected int growthSize;

	/** type of the elements of the array */
	protected Class elementType;

	public ArrayBase(int initCapacity, int growth, Class type)
	{
		if (initCapacity < 0)
			throw new IllegalArgumentException("Invalid initial capacity");
		elementType = type;
		growthSize = growth > 0 ? growth : 1;
		countPresent = 0;
		setArray(Array.newInstance(type, initCapacity));
	}

	public ArrayBase(int initCapacity, Class type)
	{
		this(initCapacity, initCapacity / 2, type);
	}

	public ArrayBase(Class type)
	{
		this(10, type);
	}

	protected abstract Object getArray();

	protected abstract void setArray(Object array);

	protected abstract void discardValues(int fromIndex, int toIndex);

	/** Number of the elements in the array. */
	public int size()
	{
		return countPresent;
	}

	/** Makes room for count more elements. */
	private void ensureCapacity(int count)
	{
		Object array = getArray();
		int length = Array.getLength(array);
		if (countPresent + count > length)
		{
			int newLength = Math.max(length + growthSize, countPresent + count);
			Object newArray = Array.newInstance(elementType, newLength);
			System.arraycopy(array, 0, newArray, 0, countPresent);
			setArray(newArray);
		}
	}

	/** Grows the array when full and returns the next free index. */
	protected int getAddIndex()
	{
		ensureCapacity(1);
		return countPresent++;
	}

	/** Opens a place at idx, moving the elements from idx on up by one. */
	protected void makeInsertSpace(int idx)
	{
		if (idx < 0 || idx > countPresent)
			throw new ArrayIndexOutOfBoundsException("Invalid index value");
		ensureCapacity(1);
		Object array = getArray();
		System.arraycopy(array, idx, array, idx + 1, countPresent - idx);
		countPresent++;
	}

	/** Removes the element at idx, moving the ones after it down by one. */
	public void remove(int idx)
	{
		if (idx < 0 || idx >= countPresent)
			throw new ArrayIndexOutOfBoundsException("Invalid index value");
		Object array = getArray();
		System.arraycopy(array, idx + 1, array, idx, countPresent - idx - 1);
		countPresent--;
		discardValues(countPresent, countPresent + 1);
	}

	/** Returns a copy of the used part of the array, of the element type. */
	protected Object buildArray()
	{
		Object copy = Array.newInstance(elementType, countPresent);
		System.arraycopy(getArray(), 0, copy, 0, countPresent);
		return copy;
	}
}
