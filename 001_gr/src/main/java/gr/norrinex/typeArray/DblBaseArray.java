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
        for(int i=start;i<last;i++)
            baseArray[i]= 0;
    }

    public int add(double toAdd)
    {
        int index = getAddIndex();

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

    public int removeElements(int s1,int s2,double value,int maxRemove)
    {
        if (s1>=0 && s1<countPresent
             && s2>=0 && s2<countPresent){
        	int tmp;
        	if (s1>s2) {
        		tmp=s1;
        		s1=s2;
        		s2=tmp;
        	}
            int numberRemoved=0;

            for(int i=s1;i<=s2 && maxRemove>0;i++){
                if (value==baseArray[i])
                {
                    remove(i);

                    numberRemoved++;

                    --maxRemove;
					--i;
					--s2;
                }
            }

            return numberRemoved;
        }else
            throw new ArrayIndexOutOfBoundsException("Invalid index value");
    }

    public int removeElements(double value)
    {
        return countPresent==0 ? 0 : removeElements(0,countPresent-1,value,countPresent);
    }

    public int removeElements(double value,int maxRemove)
    {
        return countPresent==0 ? 0 : removeElements(0,countPresent-1,value,maxRemove);
    }

    public int removeElements(int s1,int s2,double value)
    {
        return removeElements(s1,s2,value,countPresent);
    }

    public int replace(int s1,int s2,double oldChar,double newChar)
    {
        if (s1>=0 && s1<countPresent
        && s2>=0 && s2<countPresent){
            int numberReplaced=0;

            for(int i=s1;i<=s2;i++){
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

    public int replace(double oldChar,double newChar)
    {
        return countPresent==0 ? 0 : replace(0,countPresent-1,oldChar,newChar);
    }

    public int count(int s1,int s2,double value)
    {
        if (s1>=0 && s1<countPresent
             && s2>=0 && s2<countPresent){
        	
            int count=0;

            for(int i=s1;i<=s2;i++){
            	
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

    public int indexOf(int s1,int s2,double value)
    {
        if (s1>=0 && s1<countPresent 
             && s2>=0 && s2<countPresent){
        	
            for(int i=s1;i<=s2;i++){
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
        return get(countPresent-1);
    }

    public double popFront()
    {
        double ret;
        
        ret = get(0);

        remove(0);

        return ret;
    }

    public void pushFront(double value)
    {
        add(0,value);
    }
}
