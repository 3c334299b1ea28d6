/*
 * Keeps a growable list of primitive char values on top of ArrayBase. ArrayBase tracks the number
 * of used slots in countPresent, and this class owns the char[] behind them, which ArrayBase
 * reaches only through getArray, setArray and discardValues. Additions ask ArrayBase for a slot
 * before the value is written. Search, count, replace and removal scan an inclusive index range
 * checked against countPresent. Their range-free overloads cover 0 to countPresent-1 and return 0
 * on an empty list rather than failing that check.
 */
package gr.norrinex.typeArray;

/**
 * Please forgive the code duplication with other *BaseArray classes
 */

public class CharBaseArray extends ArrayBase
{

	static final long serialVersionUID = -6505709119684172034L;

	protected char[] baseArray;

    /**
     *************************************************************************
     * Simple constructor with "grow space" and initial array size
     *************************************************************************
     */

    public CharBaseArray(int arraySize, int growArraySize)
    {
        // Character.TYPE is char.class, the element type that matches the char[] cast in setArray;
        // the other constructors pass the same class.
        super(arraySize,growArraySize,Character.TYPE);
    }

    public CharBaseArray(int arraySize)
    {
        super(arraySize,Character.TYPE);
    }

    public CharBaseArray()
    {
        super(Character.TYPE);
    }

    protected Object getArray()
    {
        return baseArray;
    }

    protected void setArray(Object obj){

        baseArray = (char[]) obj;
    }

    /**
     * Sets the slots from start up to, but not including, last back to zero.
     */
    protected void discardValues(int start, int last)
    {
        for(int i=start;i<last;i++)
            baseArray[i]= 0;
    }

    public int add(char toAdd)
    {
        int index = getAddIndex();

        // The value is written into whatever index getAddIndex returns, and that same index is
        // handed back to the caller.
        baseArray[index]=toAdd;

        return index;
    }

    public void add(int p,char toAdd)
    {
        makeInsertSpace(p);

        baseArray[p]=toAdd;
    }

    public char get(int i)
    {
        // Only the upper bound is tested here; a negative index fails at the array access itself,
        // which also throws ArrayIndexOutOfBoundsException.
        if (i<countPresent)
            return baseArray[i];
        else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public void set(int i,char value)
    {
        if (i<countPresent)
            baseArray[i]=value;
        else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }


    public char[] toArray()
    {
        return (char[])buildArray();
    }

    public int removeElements(int from,int to,char value,int maxRemove)
    {
        // Both ends must lie in 0..countPresent-1 and are inclusive; unlike replace, count and
        // indexOf, a reversed pair is swapped, so (3,1) scans 1 to 3.
        if (from>=0 && from<countPresent
             && to>=0 && to<countPresent){
        	int tmp;
        	if (from>to) {
        		tmp=from;
        		from=to;
        		to=tmp;
        	}
            int numberRemoved=0;

            // A maxRemove of zero or less removes nothing and returns 0.
            for(int i=from;i<=to && maxRemove>0;i++){
                if (value==baseArray[i])
                {
                    remove(i);

                    numberRemoved++;

                    --maxRemove;
					// After remove(i) the scan steps i back and pulls to in by one, so the same
					// slot is tested again; for [a,b,b,c] removing b over 0..3, slot 1 matches
					// twice and to ends at 1.
					--i;
					--to;
                }
            }

            return numberRemoved;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int removeElements(char value)
    {
        // Passing countPresent as maxRemove sets no real cap, since no more elements than that can
        // match.
        return countPresent==0 ? 0 : removeElements(0,countPresent-1,value,countPresent);
    }

    public int removeElements(char value,int maxRemove)
    {
        return countPresent==0 ? 0 : removeElements(0,countPresent-1,value,maxRemove);
    }

    public int removeElements(int from,int to,char value)
    {
        return removeElements(from,to,value,countPresent);
    }

    public int replace(int from,int to,char oldChar,char newChar)
    {
        // A reversed range is not swapped here, so from greater than to runs no iterations and
        // returns 0.
        if (from>=0 && from<countPresent
        && to>=0 && to<countPresent){
            int numberReplaced=0;

            for(int i=from;i<=to;i++){
                if (oldChar==baseArray[i])
                {
                    baseArray[i]=newChar;

                    numberReplaced++;
                }
            }
            return numberReplaced;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int replace(char oldChar,char newChar)
    {
        return countPresent==0 ? 0 : replace(0,countPresent-1,oldChar,newChar);
    }

    public int count(int from,int to,char value)
    {
        if (from>=0 && from<countPresent
             && to>=0 && to<countPresent){
        	
            int count=0;

            for(int i=from;i<=to;i++){
            	
                if (value==baseArray[i])
                {
                    ++count;
                }
            }

            return count;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int count(char value)
    {
        return countPresent==0 ? 0 : count(0,countPresent-1,value);
    }

    public int indexOf(int from,int to,char value)
    {
        if (from>=0 && from<countPresent 
             && to>=0 && to<countPresent){
        	
            for(int i=from;i<=to;i++){
                if (value==baseArray[i])
                {
                    return i;
                }
            }

            return -1;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int indexOf(char value)
    {
    	int ret;
    	
    	try{
            // On an empty list the range 0..-1 fails the check, and the exception is turned into
            // -1.
            ret=indexOf(0,countPresent-1,value);
    	}catch(ArrayIndexOutOfBoundsException ae){
    		ret=-1;
    	}
    	
    	return ret;
    }

    public boolean contains(char value)
    {
        return (indexOf(value)!=-1);
    }

    public char front()
    {
        return get(0);
    }

    public char back()
    {
        // On an empty list this is get(-1): the bound test passes, and the array access throws.
        return get(countPresent-1);
    }

    public char popFront()
    {
        char ret;
        
        // The front value is read before remove(0) so it can be returned; on an empty list get(0)
        // throws before anything is removed.
        ret = get(0);

        remove(0);

        return ret;
    }

    public void pushFront(char value)
    {
        add(0,value);
    }
}
