package gr.norrinex.typeArray;

/**
 * Float list built on ArrayBase. The valid elements are baseArray[0] to baseArray[countPresent-1],
 * and null elements may be stored.
 */
public class FloatBaseArray extends ArrayBase
{

/**
 * auto-generated field
 * @see java.io.Serializable
 */
static final long serialVersionUID = -6810408216636004456L;
/**
 * base storage for FloatBaseArray
 */
protected Float[] baseArray; 

/** 
 * constructor
 */
public FloatBaseArray(int initCapacity, int initGrowthSize)
				{super(initCapacity, initGrowthSize, Float.class);}
			      
/** 
 * constructor
 */
public FloatBaseArray(int initCapacity)
				{super(initCapacity, Float.class);}

/** 
 * constructor
 */
public FloatBaseArray()
				{super(Float.class);}

protected Object getArray() {return baseArray;}
/**
 * The cast throws ClassCastException for anything but a Float[].
 */
protected void setArray(Object newArray) {baseArray=(Float[])newArray;}

/**
 * The range is half-open, so discardValues(3, 5) nulls slots 3 and 4 and drops this array's
 * references to those objects.
 */
protected void discardValues(int fromIndex, int toIndex)
		{for(int i=fromIndex; i<toIndex; i++)
				baseArray[i]=null;}

/** Add given value to the end of this array.*/
public int add(Float elem)
	{int addPosition=getAddIndex();
	// baseArray is read after getAddIndex returns, so the store lands in whatever array that call
	// left in the field.
	baseArray[addPosition]=elem;
	return addPosition;
	}

/** Insert given value at the given index.*/
public void add(int idx, Float elem)
	{makeInsertSpace(idx);
	baseArray[idx]=elem;
	}

/** Get value at given index.*/
public Float get(int idx)
	{if(idx<countPresent)
			return baseArray[idx];
	else throw new ArrayIndexOutOfBoundsException("Invalid index value");
	}

/** Set element at index idx to value. */
public void set(int idx, Float value)
	{if(idx<countPresent)
			baseArray[idx]=value;
	else throw new ArrayIndexOutOfBoundsException("Invalid index value");
	}

/** 
 * This method override the standard toArray method of class Object to
 * return a value of the appropriate type.
 * @return copy of elements array.
 */
public Float[] toArray()
		{return (Float[])buildArray();}

/** return the top of the array -- i.e. get(0)*/
public Float front()
		{return get(0);}

/** return the bottom of the array -- i.e. get(countPresent-1)*/
public Float back()
		{return get(countPresent-1);}

/** 
 * return the value at the array top -- i.e. get(0) -- and remove it from array.
 * @return the value at the top of array
 */
public Float popFront()
		{Float valueR=get(0);
		// get(0) runs first, so an empty array throws before remove is reached.
		remove(0);
		return valueR;
		}

/** Insert the given values at the top of the array.*/
public void pushFront(Float elem)
		{add(0, elem);}

/** 
 * Remove all elements between fromIndex and toIndex that have a value
 * equal to given value. 
 * NOTE: equals is used for the comparison; a null value matches null elements.
 * If filing of baseArray is less than argument maxRemovals then filing is
 * used as upper bound. Of course, invalid indexes cause an exception to be
 * thrown.
 * @param fromIndex - start index
 * @param toIndex - end index
 * @param value - given value
 * @param maxRemovals - upper bound on number of removals.
 * @return number of removed elements
 */
public int removeElements(int fromIndex, int toIndex, Float value, int maxRemovals)
		{if(fromIndex<0 || fromIndex>=countPresent
				|| toIndex<0 || toIndex>=countPresent)
				throw new ArrayIndexOutOfBoundsException("Invalid index value");
		// Reversed bounds are swapped, so (5, 2) scans 2 to 5. replace, count and indexOf do not
		// swap and do nothing for a reversed range.
		if(fromIndex>toIndex)
			{int tmp=fromIndex;
			fromIndex=toIndex;
			toIndex=tmp;
			}
		// The loop stops once maxRemovals reaches 0, so a cap of 0 or less removes nothing.
		int removalsCount=0;
		// A null value is tested with == because value.equals would throw NullPointerException.
		// Float.equals compares bit patterns, so NaN matches NaN and 0.0f does not match -0.0f.
		if(value==null)
			{for(int i=fromIndex; i<=toIndex && maxRemovals>0; i++)
				if(baseArray[i]==null)
					{remove(i);
					 removalsCount++;
					 maxRemovals--;
					 // This relies on remove(i) shifting later elements down one place. i steps
					 // back to test the element now in slot i, and toIndex drops to keep the
					 // original range. For example, range 0 to 3 holding 7, 7, 1, 7 with value 7
					 // removes three elements and ends with toIndex 0.
					 i--;
					 toIndex--;
					}
			}
		else
			{for(int i=fromIndex; i<=toIndex && maxRemovals>0; i++)
				if(value.equals(baseArray[i]))
					{remove(i);
					 removalsCount++;
					 maxRemovals--;
					 i--;
					 toIndex--;
					}
			}
		return removalsCount;
		}
		
/** 
 * This method causes every element in the array whose value is
 * equal to the argument to be deleted.
 * @param value array elements to be removed iff equal to this value
 */
public int removeElements(Float value)
	{return countPresent==0 ? 0 : removeElements(0, countPresent-1, value, countPresent);
	}

/** 
 * This method causes every element in the array whose value is
 * equal to the first argument to be deleted. The maximum number of deletions
 * that will be performed is given by the maxDeletions argument.
 * @param value array elements to be removed iff equal to this value
 * @param maxDeletions number of elements to be removed.
 */
public int removeElements(Float value, int maxDeletions)
	{return countPresent==0 ? 0 : removeElements(0, countPresent-1, value, maxDeletions);
	}
	
/** 
 * This method causes every element in the array whose value is
 * equal to the third argument and is in the index range to be deleted.
 * @param value array elements to be removed iff equal to this value
 * @param fromIndex array elements to be removed iff index in range
 * @param toIndex upper bound of range
 * @return number of deleted elements
 */
public int removeElements(int fromIndex, int toIndex, Float value)
	{return removeElements(fromIndex, toIndex, value, countPresent);
	}
	
/**
 * This method replaces any elements of array whose value is equal to the
 * third argument by the fourth argument and whose index is in the
 * specified range.
 * @param fromIndex start of range
 * @param toIndex end of range
 * @param oldValue array elements to be replaced iff equal to this value
 * @param newValue replacement value
 * @return number of replacements
 * @throws ArrayIndexOutOfBoundsException if fromIndex or toIndex invalid 
 */
public int replace(int fromIndex, int toIndex, Float oldValue, Float newValue)
			{if(fromIndex<0 || fromIndex>=countPresent
				|| toIndex<0 || toIndex>=countPresent)
				throw new ArrayIndexOutOfBoundsException("Invalid index value");
			 // Matches are counted even when newValue equals oldValue, so the result is not the
			 // number of changed slots.
			 int replacementCount=0;
			 if(oldValue==null)	
			 	{for(int i=fromIndex; i<=toIndex; i++)
					if(baseArray[i]==null)
						{baseArray[i]=newValue;
							replacementCount++;
						}
				}
			else
				{for(int i=fromIndex; i<=toIndex; i++)
					if(oldValue.equals(baseArray[i]))
						{baseArray[i]=newValue;
							replacementCount++;
						}
				}
			return replacementCount;
			}

/**
 * This method replaces any elements of array whose value is equal to the
 * first argument by the second argument, over the whole array.
 * @param oldValue array elements to be replaced iff equal to this value
 * @param newValue replacement value
 * @return number of replacements
 */
public int replace(Float oldValue, Float newValue)
		{return countPresent==0 ? 0 : replace(0, countPresent-1, oldValue, newValue);
		}

/** 
 * Count the elements in the given range which match a test element.
 * @param fromIndex start of target range
 * @param toIndex end of target range
 * @param value this value is matched against array values
 * @return number of array values in given range which equal the test value
 */
public int count(int fromIndex, int toIndex, Float value)
		{if(fromIndex<0 || fromIndex>=countPresent
				|| toIndex<0 || toIndex>=countPresent)
				throw new ArrayIndexOutOfBoundsException("Invalid index value");
		int matchCount=0;
		if(value==null)
			{for(int i=fromIndex; i<=toIndex; i++)
				if(baseArray[i]==null)
					matchCount++;
			}
		else
			{for(int i=fromIndex; i<=toIndex; i++)
				if(value.equals(baseArray[i]))
					matchCount++;
			}
		return matchCount;
		}

/** 
 * Count the elements of the whole array which match a test element.
 * @param value this value is matched against array values
 * @return number of array values which equal the test value
 */
public int count(Float value)
	{return countPresent==0 ? 0 : count(0, countPresent-1, value);
	}

/** 
 * Find index of the first occurence of given value within given range
 * of array. 
 * The index of the first match is returned if a match is found.
 * If a match is not found, -1 is returned.
 * @param fromIndex start of target range
 * @param toIndex end of target range
 * @param value this value is matched against array values
 * @return first occurrence of given value in given range
 */
public int indexOf(int fromIndex, int toIndex, Float value)
	{if(fromIndex<0 || fromIndex>=countPresent
				|| toIndex<0 || toIndex>=countPresent)
				throw new ArrayIndexOutOfBoundsException("Invalid index value");
		if(value==null)
			{for(int i=fromIndex; i<=toIndex; i++)
				if(baseArray[i]==null)
					return i;
			}
		else
			{for(int i=fromIndex; i<=toIndex; i++)
				if(value.equals(baseArray[i]))
					return i;
			}
		// This is also returned for a reversed range, where the loop never runs.
		return -1;
	 }

/**
 * Return first occurrence of given value withing the whole range of array.
 * @param value this value is matched against array values
 * @return first occurrence of given value in the whole array range
 */
public int indexOf(Float value)
	{int indexR=-1;
	 // On an empty array countPresent-1 is -1 and fails the bounds check. The catch turns that
	 // into -1, which contains relies on.
	 try{indexR=indexOf(0, countPresent-1, value);}
	 catch(ArrayIndexOutOfBoundsException excp){}
	 return indexR;
	}
	
/** Check if given value is present in given array.*/
public boolean contains(Float value)
	{return indexOf(value)!=-1;
	}
}
