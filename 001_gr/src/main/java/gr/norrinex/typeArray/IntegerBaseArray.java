package gr.norrinex.typeArray;

/**
 * Expandable Array of Primitive Type or Object Class<p>
 * Accepts the Primitive type or the corresponding Object Class
 */
public class IntegerBaseArray extends ArrayBase{
	/**
	 * Keep this value fixed so that previously serialized instances stay readable.
	 */
	static final long serialVersionUID=-5348046728512136879L;

	/**
	 * Backing storage, which can be larger than the content. Only slots below countPresent are
	 * treated as elements by get and set.
	 */
	protected Integer[] baseArray;

	/**
	 * The element class passed to ArrayBase must match the type of baseArray, because setArray
	 * casts whatever array it receives to Integer[].
	 */
	public IntegerBaseArray(int initialCapacity, int capacityIncrement) {
		super(initialCapacity,capacityIncrement,Integer.class);
	}

	public IntegerBaseArray(int initialCapacity) {
		super(initialCapacity,Integer.class);
	}

	public IntegerBaseArray() {
		super(Integer.class);
	}

	@Override
	protected Object getArray(){
		return baseArray;
	}

	@Override
	protected void setArray(Object theArray){
		baseArray=(Integer[])theArray;
	}

	@Override
	protected void discardValues(int start, int end){
		// The end index is exclusive. Nulling each slot drops its reference so the boxed value can
		// be garbage collected.
		for(int i=start;i<end;i++)// this is to ensure that some memory will be recovered
			baseArray[i]=null;
	}

	/**
	 * Adds an object at the end of the array<p>
	 * 
	 * @param obj the object to be added
	 * @return the index of the newly added object
	 */
	public int add(Integer obj){
		// The index is obtained first, so the write below targets the array that getAddIndex
		// leaves in baseArray.
		int addIndex=getAddIndex();
		baseArray[addIndex]=obj;
		return addIndex;
	}

	/**
	 * Adds an object at specified position<p>
	 * use with caution<br>
	 * The position has to be within 0 and the number of Objects present<p>
	 * Adding Objects may cause dissipation
	 * 
	 * @param objIndex the position to add the object
	 * @param obj the object to be added
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public void add(int objIndex, Integer obj){
		// The slot is written only after makeInsertSpace has run, so the write lands in the array
		// as it stands afterwards.
		makeInsertSpace(objIndex);
		baseArray[objIndex]=obj;
	}

	/**
	 * Retrieve the object at specified position<p>
	 * You must ensure that the position given is within the boundaries<p>
	 * The position has to be within 0 and the number of Objects present
	 * 
	 * @param objIndex the position of the object
	 * @return the object at the specified position
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public Integer get(int objIndex){
		// Only the upper bound is tested. A negative index still fails with
		// ArrayIndexOutOfBoundsException, thrown by the array access itself.
		if(objIndex<countPresent)
			return baseArray[objIndex];
		else
			throw new ArrayIndexOutOfBoundsException("Invalid index value");
	}

	/**
	 * Sets object at specified position<p>
	 * The position must be within 0 and the objects present
	 * 
	 * @param objIndex the position to replace the object
	 * @param obj the object to be placed
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public void set(int objIndex, Integer obj){
		if(objIndex<countPresent)
			baseArray[objIndex]=obj;
		else
			throw new ArrayIndexOutOfBoundsException("Invalid index value");
	}

	/**
	 * @return the IntegerBaseArray as array
	 */
	public Integer[] toArray(){
		// The cast holds only while buildArray returns an Integer[], built from the class given to
		// the constructor.
		return (Integer[])buildArray();
	}

	/**
	 * Retrieve the first of the Objects<p>
	 * 
	 * @return the first object
	 */
	public Integer front(){
		return get(0);
	}

	/**
	 * Retrieve the last of the Objects<p>
	 * 
	 * @return the last object
	 */
	public Integer back(){
		// On an empty array this becomes get(-1), which throws when the array is accessed.
		return get(countPresent-1);
	}

	/**
	 * Pop the first of the Objects<p>
	 * 
	 * The next objects will be shifted and the previously second will become first<p>
	 * 
	 * @return the first object
	 */
	public Integer popFront(){
		// The value is read before removal, because remove(0) shifts the next element into index
		// 0. On an empty array get throws, so nothing is removed.
		Integer obj=get(0);
		remove(0);
		return obj;
	}

	/**
	 * Push object at front of base Array<p>
	 * 
	 * The first element will become second and will get shifted<p>
	 * 
	 * @param obj the object to become the first
	 */
	public void pushFront(Integer obj){
		add(0,obj);
	}

	/**
	 * Removes elements from start to end with number of elements to remove limited
	 * 
	 * @param start is the index to start the search (first element index is zero)
	 * @param end is the index to end the search (last element index is countPresent-1)
	 * @param obj is the elements to be checked for equality
	 * @param count is the number of elements to remove
	 * @return the number of elements removed
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public int removeElements(int start, int end, Integer obj, int count){
		// Bounds are validated before the swap, so either order is accepted. For example, (5,2)
		// scans indexes 2 to 5.
		if(start<0 || start>=countPresent || end<0 || end>=countPresent )
			throw new ArrayIndexOutOfBoundsException("Invalid index value");
		// A count of zero or less removes nothing and returns 0.
		if(start>end){// just swap
			int temp=start;
			start=end;
			end=temp;
		}
		int removeCount=0;
		// A null target is matched by identity. Otherwise equals is used, which never matches a
		// null slot.
		if(obj==null){
			for(int i=start;i<=end && count>0;i++){
				if(baseArray[i]==null){
					remove(i);
					removeCount++;
					count--;
					// After remove(i), later elements shift down, so i is revisited and end
					// shrinks to keep the same original elements in range. Removing 7 from [7,7,3]
					// over 0..2 removes two elements and leaves [3].
					i--;
					end--;
				}
			}
		}else{
			for(int i=start;i<=end && count>0;i++){
				if(obj.equals(baseArray[i])){
					remove(i);
					removeCount++;
					count--;
					i--;
					end--;
				}
			}
		}
		return removeCount;
	}

	/**
	 * Removes elements found in the array that are equal to the obj given
	 * The maximum number of elements to be removed is defined by count
	 * 
	 * @param obj is the elements to be checked for equality
	 * @param count is the max number of elements to remove
	 * @return the number of elements removed
	 */
	public int removeElements(Integer obj, int count){
		// The empty case is handled here because the range check would reject end=-1.
		return countPresent==0 ? 0 : removeElements(0,countPresent-1,obj,count);
	}

	/**
	 * Removes elements found in the array that are equal to the obj given
	 * 
	 * @param obj is the elements to be checked for equality
	 * @return the number of elements removed
	 */
	public int removeElements(Integer obj){
		// Passing countPresent as the limit removes every match, since no more than that can
		// exist.
		return countPresent==0 ? 0 : removeElements(0,countPresent-1,obj,countPresent);
	}

	/**
	 * Removes elements from start to end
	 * 
	 * @param start is the index to start the search (first element index is zero)
	 * @param end is the index to end the search (last element index is countPresent-1)
	 * @param obj is the elements to be checked for equality
	 * @return the number of elements removed
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public int removeElements(int start, int end, Integer obj){
		return removeElements(start,end,obj,countPresent);
	}

	/**
	 * Replaces all elements found in the array from start to end that are equal to the obj given
	 * with the replacement object
	 * 
	 * @param start is the index to start the search (first element index is zero)
	 * @param end is the index to end the search (last element index is countPresent-1)
	 * @param obj the elements to be checked for equality
	 * @param replacement the element to be put instead
	 * @return the number of elements replaced
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public int replace(int start, int end, Integer obj, Integer replacement){
		// Unlike removeElements, start and end are not swapped. When start>end the loop never runs
		// and 0 is returned.
		if(start<0 || start>=countPresent || end<0 || end>=countPresent )
			throw new ArrayIndexOutOfBoundsException("Invalid index value");
		int replaceCount=0;
		if(obj==null){
			for(int i=start;i<=end;i++){
				if(baseArray[i]==null){
					baseArray[i]=replacement;
					replaceCount++;
				}
			}
		}else{
			for(int i=start;i<=end;i++){
				if(obj.equals(baseArray[i])){
					baseArray[i]=replacement;
					replaceCount++;
				}
			}
		}
		return replaceCount;
	}

	/**
	 * Replaces all elements found in the array equal to the obj given
	 * with the replacement object
	 * 
	 * @param obj the elements to be checked for equality
	 * @param replacement the element to be put instead
	 * @return the number of elements replaced
	 */
	public int replace(Integer obj, Integer replacement){
		return countPresent==0 ? 0 : replace(0,countPresent-1,obj,replacement);
	}

	/**
	 * Counts elements from start to end
	 * 
	 * @param start is the index to start the search (first element index is zero)
	 * @param end is the index to end the search (last element index is countPresent-1)
	 * @param obj is the elements to be checked for equality
	 * @return the number of element found the same
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public int count(int start, int end, Integer obj){
		// No swap is done here either. When start>end the result is 0.
		if(start<0 || start>=countPresent || end<0 || end>=countPresent )
			throw new ArrayIndexOutOfBoundsException("Invalid index value");
		int sameCount=0;
		if(obj==null){
			for(int i=start;i<=end;i++){
				if(baseArray[i]==null){
					sameCount++;
				}
			}
		}else{
			for(int i=start;i<=end;i++){
				if(obj.equals(baseArray[i])){
					sameCount++;
				}
			}
		}
		return sameCount;
	}

	/**
	 * Counts all elements mathcing the object given
	 * 
	 * @param obj is the elements to be checked for equality
	 * @return the number of elements found the same
	 */
	public int count(Integer obj){
		return countPresent==0 ? 0 : count(0,countPresent-1,obj);
	}

	/**
	 * Search Base array for the object from start to end <p>
	 * All objects are tested using equals until the one matches is found
	 * 
	 * @param start is the index to start the search (first element index is zero)
	 * @param end is the index to end the search (last element index is countPresent-1)
	 * @param obj the object to be tested
	 * @return the index found or -1 if no match
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public int indexOf(int start, int end, Integer obj){
		// No swap is done here. When start>end the result is -1. The first match from start wins.
		if(start<0 || start>=countPresent || end<0 || end>=countPresent )
			throw new ArrayIndexOutOfBoundsException("Invalid index value");
		if(obj==null){
			for(int i=start;i<=end;i++){
				if(baseArray[i]==null){
					return i;
				}
			}
		}else{
			for(int i=start;i<=end;i++){
				if(obj.equals(baseArray[i])){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Search Base array for the object<p>
	 * All objects are tested using equals until the one matches is found
	 * 
	 * @param obj the object to be tested
	 * @return the index if any or -1
	 */
	public int indexOf(Integer obj){
		// On an empty array the range check throws for end=-1, and that exception is turned into
		// -1.
		try{
			return indexOf(0,countPresent-1,obj);
		}catch(ArrayIndexOutOfBoundsException ae){
			return -1;
		}
	}

	/**
	 * Search Base array that contain the object<p>
	 * All objects are tested using equals until the one matches is found
	 * 
	 * @param obj the object to be tested
	 * @return true if object is present
	 */
	public boolean contains(Integer obj){
		return indexOf(obj)!=-1;
	}
}
