package gr.norrinex.typeArray;

/**
 * Growable array of Boolean objects in which null is a legal element. Searches match null by
 * identity and other values with equals.
 */
public class BooleanBaseArray extends ArrayBase {
/** 
The BooleanBaseArray is a class that implements an array of Boolean values. The
class derives from the ArrayBase class.
*/

static final long serialVersionUID = 1419020073320013308L;



/**
 * The array where the values of this class are stored.
 */                           
protected Boolean[] baseArray;  



/** 
Constructor of the BooleanBaseArray. The two arguments of the constructor specify the
initial size of the array and the growth step.
@param n0 - the initial size of the array.
@param growth - the growth step of the array.
*/
public BooleanBaseArray(int n0, int growth) {
	// The element class passed up is Boolean.class, which matches the Boolean[] that setArray
	// casts to.
	super(n0, growth, Boolean.class);
}



/** 
Constructor of the BooleanBaseArray. The BooleanBaseArray is created to hold as many elements
as defined by its only argument. The growth of the array is equal to half the
initial number of elements.
@param n0 - the initial size of the array.
*/
public BooleanBaseArray(int n0) {
	super(n0, Boolean.class);
}



/** 
Constructor of the BooleanBaseArray. The array is created using default values for
the initial number of elements and the growth of the array.
*/
public BooleanBaseArray() {
	super(Boolean.class);
}



/** 
Overrides the method of the superclass to return the internal array where the
values are stored. The reference to the array is returned as an Object. The SetArray()
method is used to initialize the internal array with an object of the corresponding type.
@return Object with the internal array.
@see #setArray(Object)
*/
protected Object getArray() {
	return baseArray;
}



/** 
Overrides the method of the superclass to set the internal array. The initialization
of the array is performed with an object of the corresponding type.
Overridden method must cast the array to the correct type.
@param t - object reference to the array.
@see #getArray()
*/
protected void setArray(Object t) {
	// Throws ClassCastException for anything other than a Boolean[].
	baseArray =  (Boolean[]) t;
}



/** 
Overrides the method of the superclass. The method is called by the clear() method and
by the internal view class. The method sets the specified range of values in the internal
array to null.
@param from - Start index of the range.
@param to - End index of the range.
*/
protected void discardValues(int from, int to) {
	// The range is half-open: from is cleared and to is not. Clearing to null drops the references
	// held by discarded slots.
	for(int i = from; i < to; i++) {
		baseArray[i] = null;
	}
}



/** 
The function adds an element at the end of the collection and returns the index of the
position where the element is stored.
@param element - the element to add to the collection.
@return the position of the inserted element.
@see #add(int index, Boolean element)
*/
public int add(Boolean element) {
	// getAddIndex supplies the end slot, and the value, possibly null, is written after it
	// returns.
	int i = getAddIndex();
	baseArray[i] = element;
	return i;
}



/** 
The method adds an element at a predefined position. The previous element, at the specific
position is moved up to make room for the element to add.
@param index - position to add the element.
@param element - element to add to the array.
@see #add(Boolean e)
*/
public void add(int index, Boolean element) {
	// Space must be made first, otherwise the element already at index would be overwritten.
	makeInsertSpace(index);
	baseArray[index] = element;
}



/** 
The function returns the element of the collection at the specified position.
@param index - position of the element.
@return element at the specified position.
*/
public Boolean get(int index) {
	// Only the upper bound is checked. A negative index fails on the array access, which throws
	// the same exception type.
	if (index < countPresent) {
		return baseArray[index];
	} else {
		throw new ArrayIndexOutOfBoundsException("Invalid index value");
	}        
}



/** 
The function sets the given element at the specified position.
@param index - the position to assign the value.
@param element - the element to be set.
*/
public void set(int index,Boolean element) {
	// Same bounds rule as get. A null element is stored as given.
	if (index < countPresent) {
		baseArray[index] = element;
	} else {
		throw new ArrayIndexOutOfBoundsException("Invalid index value");
	}
}



/** 
The method returns the whole array of elements managed by the BooleanBaseArray
object. The method allocates and returns a new array which is filled with
values corresponding to the active elements of the array.
@return array with Boolean values.
*/
public Boolean[] toArray() {
	return (Boolean[]) buildArray();
}



/** 
The method returns the first element in the collection.
@return the first element in the array.
*/
public Boolean front() {
	// Throws ArrayIndexOutOfBoundsException when the array is empty.
	return get(0);
}



/** 
The method returns the last element in the collection.
@return the last element in the array.
*/
public Boolean back() {
	// On an empty array this becomes get(-1), which throws from the array access.
	return get(countPresent - 1);
}



/** 
The function removes the first element from the array and returns it.
@return the first element from the array.
*/
public Boolean popFront() {
	// The value is read before remove(0) takes it out of the array. A stored null is returned as
	// null.
	Boolean element = get(0);
	remove(0);
	return element;
}



/** 
The method adds an element at the beginning of the array.
@param element - value of the element to be added.
*/
public void pushFront(Boolean element) {
	add(0, element);
}




/**
 * Remove a group of elements from the BooleanBaseArray. The elements are removed in the specified
 * index range, only if the maximum denotes the maximum occurrences of that elements which will
 * be removed.
 * The first two arguments of removeElements show the index range to search for elements to be
 * removed. The third argument is the element to be removed and the fourth the maximum occurrences
 * of the element to be removed.
 * If the first argument is greater than the second, then the method swaps their values.
 * @param from - Start index of the search.
 * @param to  - End index of the search.
 * @param element - Element to be removed.
 * @param maximum - Maximum number of occurrences of the element to be removed during search.
 * @return Number of elements removed from the array.
 * @throws ArrayIndexOutOfBoundsException The defined range exceeds the size of the array.
 * @see #removeElements(int from, int to, Boolean element)
 * @see #removeElements(Boolean element)
 * @see #removeElements(Boolean element, int maximum)
 */
public int removeElements(int from, int to, Boolean element, int maximum) {
	// Validation runs before the swap, so both ends must lie in 0..countPresent-1. An empty array
	// always throws.
	if (from < 0 || from >= countPresent || to < 0 || to >= countPresent) {
		throw new ArrayIndexOutOfBoundsException("Invalid index value");
	} 
	// Bounds are accepted in either order. replace, count and indexOf do not swap.
	if (from > to) {
		int t = from;
		from = to;
		to = t;
	}
	int removed = 0;
	// null gets its own loop because element.equals would throw NullPointerException. In the other
	// loop null entries never match, since Boolean.equals(null) is false.
	if (element == null) {
		for (int i = from; i <= to; i++) {
			if (maximum <= 0) {
				break;
			}
			if (baseArray[i] == null) {
				// remove(i) is relied on to shift later elements down by one, so i steps back to
				// re-test the slot and to shrinks. Example: [null, TRUE, null] over 0..2 returns 2
				// and leaves [TRUE].
				remove(i);
				removed++;
				maximum--;
				i--;             // index is decremented to remain the same
				to--;            // the high limit is decreased
			}
		}
	} else {
		for (int i = from; i <= to; i++) {
			if (maximum <= 0) {
				break;
			}
			if (element.equals(baseArray[i])) {
				remove(i);
				removed++;
				maximum--;
				i--;             // index is decremented to remain the same
				to--;            // the high limit is decreased
			}
		}
	}
	return removed;
}



/**
 * Remove a group of elements from the BooleanBaseArray. The elements are removed in the specified
 * range and the method serves as a shortcut to the four-argument removeElements method.
 * @param from - Start index of the search.
 * @param to - End index of the search.
 * @param element - Element to be removed.
 * @return Number of elements removed from the array.
 * @see #removeElements(int from, int to, Boolean element, int maximum)
 * @see #removeElements(Boolean element)
 * @see #removeElements(Boolean element, int maximum)
 */
public int removeElements(int from, int to, Boolean element) {
	// countPresent as the maximum never limits removal within a range.
	return removeElements(from, to, element, countPresent);
}



/**
 * Remove the specified elements from the BooleanBaseArray. The elements are removed from the
 * collection in all positions after the start of search.
 * @param element - Element to be removed.
 * @return Number of elements removed from the array.
 * @see #removeElements(int from, int to, Boolean element, int maximum)
 * @see #removeElements(int from, int to, Boolean element)
 * @see #removeElements(Boolean element, int maximum)
 */
public int removeElements(Boolean element) {
	// The empty check avoids the throw from validating the range 0..-1.
	return countPresent==0 ? 0 : removeElements(0, countPresent - 1, element, countPresent);
}



/**
 * Remove a group of elements of the same value from the BooleanBaseArray. The first argument
 * gives the value of the element to be removed. The second argument denotes the maximum
 * number of elements of the same value to be removed. The elements are removed in the whole
 * range of the BooleanBaseArray.
 * @param element - Element to remove.
 * @param maximum - Maximum number of elements of the same value to be removed.
 * @return Number of elements removed from the array.
 * @see #removeElements(int from, int to, Boolean element, int maximum)
 * @see #removeElements(int from, int to, Boolean element)
 * @see #removeElements(Boolean element)
 */
public int removeElements(Boolean element, int maximum) {
	return countPresent==0 ? 0 : removeElements(0, countPresent - 1, element, maximum);
}



/**
 * Replace a group of elements of the same value from the BooleanBaseArray with another value. The
 * first two arguments specify the range of search of elements to be replaced. The third argument
 * is the value of the elements to be replaced and the fourth arguments is the new element.
 * @param from - Start index of the search.
 * @param to - End index of the search.
 * @param oldElement - Element value to be replaced.
 * @param newElement - New element value.
 * @return Number of elements replaced in the BooleanBaseArray.
 * @throws ArrayIndexOutOfBoundsException The defined range exceeds the size of the array.
 * @see #replace(Boolean oldElement, Boolean newElement)
 */
public int replace(int from, int to, Boolean oldElement, Boolean newElement) {
	// from greater than to is not swapped here. The loop never runs and 0 is returned.
	if (from < 0 || from >= countPresent || to < 0 || to >= countPresent) {
		throw new ArrayIndexOutOfBoundsException("Invalid index value");
	} 
	int replaced = 0;
	// A null oldElement replaces null entries. newElement may itself be null.
	if (oldElement == null) {
		for (int i = from; i <= to; i++) {
			if (baseArray[i] == null) {
				baseArray[i] = newElement;
				replaced++;
			}
		}
	} else {
		for (int i = from; i <= to; i++) {
			if (oldElement.equals(baseArray[i])) {
				baseArray[i] = newElement;
				replaced++;
			}
		}
	}
	return replaced;
}



/**
 * Replace a group of elements from the BooleanBaseArray with another value. The elements are
 * replaced using the four-argument replace method over the whole range of elements in the
 * BooleanBaseArray.
 * @param oldElement - Element value to be replaced.
 * @param newElement - New element value.
 * @return Number of elements replaced in the BooleanBaseArray.
 * @see #replace(int from, int to, Boolean oldElement, Boolean newElement)
 */
public int replace(Boolean oldElement, Boolean newElement) {
	// Returns 0 on an empty array instead of throwing from range validation.
	return countPresent==0 ? 0 : replace(0, countPresent - 1, oldElement, newElement);
}



/**
 * Count the number of the specified elements in a BooleanBaseArray. Counting takes place in a
 * specified range of element indexes in the BooleanBaseArray.
 * @param from - Start index of the count.
 * @param to - End index of the count.
 * @param element - Element to be counted.
 * @return Number of elements to be counted.
 * @throws ArrayIndexOutOfBoundsException The defined range exceeds the size of the array.
 * @see #count(Boolean element)
 */
public int count(int from, int to, Boolean element) {
	if (from < 0 || from >= countPresent || to < 0 || to >= countPresent) {
		throw new ArrayIndexOutOfBoundsException("Invalid index value");
	} 
	int matches = 0;
	// null is counted by identity, since element.equals would throw on a null element.
	if (element == null) {
		for (int i = from; i <= to; i++) {
			if (baseArray[i] == null) {
				matches++;
			}
		}
	} else {
		for (int i = from; i <= to; i++) {
			if (element.equals(baseArray[i])) {
				matches++;
			}
		}
	}
	return matches;
}



/**
 * Count the number of the matching elements in a BooleanBaseArray. Counting takes place in the
 * whole range of element indexes in the BooleanBaseArray.
 * @param element - Element to be counted.
 * @return Number of elements found.
 * @see #count(int from, int to, Boolean element)
 */
public int count(Boolean element) {
	return countPresent==0 ? 0 : count(0, countPresent - 1, element);
}



/**
 * Find the index of the first element in a range of indexes matching the specified element.
 * @param from - Start index of the search.
 * @param to - End index of the search.
 * @param element - Element to be searched.
 * @return Index of the matching element if found, otherwise -1.
 * @throws ArrayIndexOutOfBoundsException The defined range exceeds the size of the array.
 * @see #indexOf(Boolean element)
 */
public int indexOf(int from, int to, Boolean element) {
	// from greater than to passes this check and yields -1.
	if (from < 0 || from >= countPresent || to < 0 || to >= countPresent) {
		throw new ArrayIndexOutOfBoundsException("Invalid index value");
	} 
	if (element == null) {
		for (int i = from; i <= to; i++) {
			if (baseArray[i] == null) {
				return i;
			}
		}
	} else {
		for (int i = from; i <= to; i++) {
			if (element.equals(baseArray[i])) {
				return i;
			}
		}
	}
	return -1;
}



/**
 * Find the index of the first element in the BooleanBaseArray matching the specified element.
 * The search takes place in the whole range of the BooleanBaseArray.
 * @param element - Element to be searched.
 * @return Index of the matching element if found, otherwise -1.
 * @see #indexOf(int from, int to, Boolean element)
 */
public int indexOf(Boolean element) {
	int result;
	try {
		// An empty array makes the range 0..-1 fail validation, and that exception becomes -1.
		result = indexOf(0, countPresent - 1, element);
	} catch (ArrayIndexOutOfBoundsException e) {
		result = -1;
	}
	return result;
}



/**
 * Check whether the BooleanBaseArray contains an element.
 * @param element - Element to be checked.
 * @return True if the element is found in the array, otherwise false.
 * @see #indexOf(Boolean element)
 */
public boolean contains(Boolean element) {
	// Works for null too: it reports whether any slot holds null.
	return indexOf(element) != -1;
}
}
