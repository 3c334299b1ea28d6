/*
 * Keeps a growable list of primitive double values on top of ArrayBase. ArrayBase tracks the used
 * slot count in countPresent, and this class owns the double[] it reaches through getArray,
 * setArray and discardValues. Matching in search, count, replace and removal uses ==, so NaN never
 * matches anything, and 0.0 and -0.0 match each other. Ranges are inclusive and checked against
 * countPresent. Range-free overloads cover 0 to countPresent-1 and return 0 on an empty list.
 */
package gr.norrinex.typeArray;

/**
 * Please forgive the code duplication with other *BaseArray classes
 */

public class DblBaseArray extends ArrayBase
{

	static final long serialVersionUID = 4983434481172397300L;

	protected double[] baseArray;

    /**
     *************************************************************************
     * Simple constructor with "grow space" and initial array size
     *************************************************************************
     */

    public DblBaseArray(int arraySize, int growArraySize)
    {
        // Double.TYPE is double.class, the element type that matches the double[] cast in
        // setArray; the other constructors pass the same class.
        super(arraySize,growArraySize,Double.TYPE);
    }

    public DblBaseArray(int arraySize)
    {
        super(arraySize,Double.TYPE);
    }

    public DblBaseArray()
    {
        super(Double.TYPE);
    }

    protected Object getArray()
    {
        return baseArray;
    }

    protected void setArray(Object obj){

        baseArray = (double[]) obj;
    }

    protected void discardValues(int start, int last)
    {
        // Resets the slots from start up to, but not including, last back to 0.0.
        for(int i=start;i<last;i++)
            baseArray[i]= 0;
    }

    public int add(double toAdd)
    {
        int index = getAddIndex();

        // The value goes into whatever index getAddIndex returns, and that index is returned to
        // the caller.
        baseArray[index]=toAdd;

        return index;
    }

    public void add(int p,double toAdd)
    {
        makeInsertSpace(p);

        baseArray[p]=toAdd;
    }

    public double get(int i)
    {
        // Only the upper bound is tested; a negative index throws ArrayIndexOutOfBoundsException
        // from the array access itself.
        if (i<countPresent)
            return baseArray[i];
        else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public void set(int i,double value)
    {
        if (i<countPresent)
            baseArray[i]=value;
        else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }


    public double[] toArray()
    {
        return (double[])buildArray();
    }

    public int removeElements(int from,int to,double value,int maxRemove)
    {
        // Both ends must be in 0..countPresent-1 and are inclusive; only this method swaps a
        // reversed pair, so (3,1) scans 1 to 3.
        if (from>=0 && from<countPresent
             && to>=0 && to<countPresent){
        	int tmp;
        	if (from>to) {
        		tmp=from;
        		from=to;
        		to=tmp;
        	}
            int numberRemoved=0;

            // A maxRemove of zero or less skips the loop and returns 0.
            for(int i=from;i<=to && maxRemove>0;i++){
                if (value==baseArray[i])
                {
                    remove(i);

                    numberRemoved++;

                    --maxRemove;
					--i;
					// Stepping i and to back after remove(i) re-tests the same slot; for [1,2,2,3]
					// removing 2 over 0..3, slot 1 matches twice and to ends at 1.
					--to;
                }
            }

            return numberRemoved;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int removeElements(double value)
    {
        // countPresent as maxRemove sets no real cap, since no more elements than that can match.
        return countPresent==0 ? 0 : removeElements(0,countPresent-1,value,countPresent);
    }

    public int removeElements(double value,int maxRemove)
    {
        return countPresent==0 ? 0 : removeElements(0,countPresent-1,value,maxRemove);
    }

    public int removeElements(int from,int to,double value)
    {
        return removeElements(from,to,value,countPresent);
    }

    public int replace(int from,int to,double oldValue,double newValue)
    {
        // A reversed range is not swapped here, so from greater than to runs no iterations and
        // returns 0.
        if (from>=0 && from<countPresent
        && to>=0 && to<countPresent){
            int numberReplaced=0;

            for(int i=from;i<=to;i++){
                if (oldValue==baseArray[i])
                {
                    baseArray[i]=newValue;

                    numberReplaced++;
                }
            }
            return numberReplaced;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int replace(double oldValue,double newValue)
    {
        return countPresent==0 ? 0 : replace(0,countPresent-1,oldValue,newValue);
    }

    public int count(int from,int to,double value)
    {
        if (from>=0 && from<countPresent
             && to>=0 && to<countPresent){
        	
            int count=0;

            for(int i=from;i<=to;i++){
            	
                // Because == is false for NaN, counting NaN always yields 0 even when NaN values
                // are present.
                if (value==baseArray[i])
                {
                    ++count;
                }
            }

            return count;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int count(double value)
    {
        return countPresent==0 ? 0 : count(0,countPresent-1,value);
    }

    public int indexOf(int from,int to,double value)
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

    public int indexOf(double value)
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

    public boolean contains(double value)
    {
        return (indexOf(value)!=-1);
    }

    public double front()
    {
        return get(0);
    }

    public double back()
    {
        // On an empty list this is get(-1), which passes the bound test and throws at the array
        // access.
        return get(countPresent-1);
    }

    public double popFront()
    {
        double ret;
        
        // The front value is read before remove(0) so it can be returned; on an empty list get(0)
        // throws before anything is removed.
        ret = get(0);

        remove(0);

        return ret;
    }

    public void pushFront(double value)
    {
        add(0,value);
    }
}
