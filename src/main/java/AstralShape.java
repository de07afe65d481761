/**
 * Fills byte arrays with repeating patterns: texel bytes into texels, and RGB colour triples
 * (three bytes per pixel) either into the shared colors array or into new arrays of pixelCount * 3
 * bytes. pixelCount is the common size that nearly every method reads, so it must be set first;
 * nothing in this class allocates texels or colors, so they must be assigned before the methods
 * that write them. writeTexel is the per-pixel path: it rebuilds up to four palette colours from
 * an angle or a progress ratio, then writes one of them at a byte offset, choosing by pixel
 * number, spx and spx2 according to type. The palettes and ratio are instance scratch state
 * rewritten on each writeTexel call, and period sets the cycle length of several of its types.
 */
public class AstralShape 
{
    /**
     * Texel bytes written by the createTexels methods, which cover indices from 0 up to about
     * pixelCount * 2 in whole blocks of 40, 80 or 160 bytes, so the array must be long enough for
     * the last block each method writes.
     */
    byte[] texels;
    /**
     * Number of pixels; sizes every allocated colour array (pixelCount * 3 bytes, one RGB triple
     * each), sets the texel range (pixelCount * 2) and bounds the pixel guards in writeTexel,
     * createColors2 and createcolorsV2. With zero the texel loops write nothing and the allocated
     * arrays are empty.
     */
    int pixelCount;
	/**
	 * Cycle length for writeTexel types 5, 7, 8, 9 and 10; those types use it with %, so a period
	 * of 0 makes them throw ArithmeticException.
	 */
	int period = 3;
	/**
	 * Blend factor computed at the start of each writeTexel call, normally between 0 and 1; most
	 * colour channels are ratio * 128 or (1 - ratio) * 128 cast to byte.
	 */
	private float ratio;
	/**
	 * Three-byte RGB scratch colours. palette0 and palette1 are reset at the top of every
	 * writeTexel call; palette2 and palette3 are not reset, and only the types that read them
	 * write them first.
	 */
	private byte[] palette0;
	private byte[] palette1;
	private byte[] palette2;
	private byte[] palette3;
	boolean makeColors = false;
	/**
	 * When true, writeTexel derives ratio from spx2 and currentCounter instead of angle, and types
	 * 12, 24, 25, 26 and 27 switch to their alternate palette sets.
	 */
	private boolean jColors = false;
	/**
	 * Seven RGB buffers, each pixelCount * 3 bytes, allocated together by setmakeColors; they stay
	 * null until that call.
	 */
	byte[] colorBuffer1;
	byte[] colorBuffer2;
	byte[] colorBuffer3;
	byte[] colorBuffer4;
	byte[] colorBuffer5;
	byte[] colorBuffer6;
	byte[] colorBuffer7;
	/**
	 * Shared RGB output for createColors, createColorsS, createColorsS2, createColors2,
	 * createColorsN, createColorsD and generateColors_4jk52, written three bytes per cell in
	 * row-major order. It must be assigned with at least rows * columns * 3 bytes before those
	 * calls.
	 */
	protected byte[] colors;
	
	/**
	 * Only the four palettes are allocated here; texels, colors and the colour buffers stay null
	 * and pixelCount stays 0 until they are set from outside or by setmakeColors.
	 */
	public AstralShape() 
    { 
		palette0 = new byte[3];palette1 = new byte[3];
		palette2 = new byte[3];palette3 = new byte[3];
    }
	
	/**
	 * Allocates all seven buffers from the current pixelCount whether the flag is true or false,
	 * replacing any earlier buffers, so pixelCount must be set before this call; e.g. 1000 pixels
	 * gives seven 3000-byte arrays, and 0 gives seven empty ones.
	 */
	public void setmakeColors(boolean makeColors) 
	{
		this.makeColors = makeColors;	this.colorBuffer1 = new byte[this.pixelCount*3];
		this.colorBuffer2 = new byte[this.pixelCount*3];	this.colorBuffer3 = new byte[this.pixelCount*3];
		this.colorBuffer4 = new byte[this.pixelCount*3];	this.colorBuffer5 = new byte[this.pixelCount*3];
		this.colorBuffer6 = new byte[this.pixelCount*3];	this.colorBuffer7 = new byte[this.pixelCount*3];
	}
	
	/**
	 * The flag is read on the next writeTexel call, when it computes ratio and when types 12 and
	 * 24 to 27 pick their palette sets.
	 */
	public void setjColors(boolean j) 
	{
		this.jColors = j;
	}
	
	/**
	 * Writes 40-byte blocks from offset 0 for as long as the block start is below pixelCount * 2:
	 * five 4-byte groups of (0, 0, 1, 0), then five groups of (0, 1, 1, 1). Only the block start
	 * is checked, so a last partial block is written in full; e.g. pixelCount 30 gives count 60
	 * and blocks at 0 and 40, so texels must hold at least 80 bytes.
	 */
	public void createTexels10()
	{
		// Texel range is twice pixelCount; the shift doubles it.
		int count=pixelCount<<1;
		for(int y=0;y<count;y+=40)
		{
    		// First half of the block: bytes 0 to 19 of each 40-byte block, four bytes per step.
    		for(int i=0;i<20;i+=4)
    		{
    			texels[i+y]=0;
    			texels[i+1+y]=0;
    			texels[i+2+y]=1;
    			texels[i+3+y]=0;
    		}
    		// Second half of the block: bytes 20 to 39, with the middle three bytes of each group
    		// set to 1.
    		for(int i=20;i<40;i+=4)
    		{
    			texels[i+y]=0;
    			texels[i+1+y]=1;
    			texels[i+2+y]=1;
    			texels[i+3+y]=1;
    		}
		}
	}
	
    /**
     * Same two-half layout as createTexels10 with 80-byte blocks: ten groups of (0, 0, 1, 0), then
     * ten of (0, 1, 1, 1). e.g. pixelCount 50 gives count 100 and blocks at 0 and 80, so indices
     * up to 159 are written.
     */
    public void createTexels20()
    {
    	int count=pixelCount<<1;
    	for(int y=0;y<count;y+=80)
    	{
    		// First half: bytes 0 to 39 of the 80-byte block.
    		for(int i=0;i<40;i+=4)
    		{
    			texels[i+y]=0;
    			texels[i+1+y]=0;
    			texels[i+2+y]=1;
    			texels[i+3+y]=0;
    		}
    		// Second half: bytes 40 to 79.
    		for(int i=40;i<80;i+=4)
    		{
    			texels[i+y]=0;
    			texels[i+1+y]=1;
    			texels[i+2+y]=1;
    			texels[i+3+y]=1;
    		}
    	}
    }
    
    /**
     * Fills 160-byte blocks split into four 40-byte quarters. The odd offsets hold one level per
     * quarter (0, then 5, 10, 5), while the even offsets run through ramps such as 2, 4, 6, 8, 10,
     * 8, 6, 4, 2, 0; offset 0 is 0.
     */
    public void createTexels20RowsWith4()
    {
    	int count=pixelCount<<1;
    	// The block start must be below count - 80 and advances by 160. e.g. pixelCount 200 gives
    	// count 400: blocks start at 0 and 160, 320 is not below 320, so indices 0 to 319 are
    	// written; with pixelCount 40 or less no block is written.
    	for(int y=0;y<count-80;y+=160)
    	{
    			texels[0+y]=0;
    			texels[1+y]=0;
    			texels[2+y]=2;
    			
    			texels[3+y]=0;
    			texels[4+y]=4;
    			
    			texels[5+y]=0;
    			texels[6+y]=6;
    			
    			texels[7+y]=0;
    			texels[8+y]=8;
    			
    			texels[9+y]=0;
    			texels[10+y]=10;
    			
    			texels[11+y]=0;
    			texels[12+y]=8;
    			
    			texels[13+y]=0;
    			texels[14+y]=6;
    			
    			texels[15+y]=0;
    			texels[16+y]=4;
    			
    			texels[17+y]=0;
    			texels[18+y]=2;
    			
    			texels[19+y]=0;
    			texels[20+y]=0;
    			
    			texels[21+y]=0;
    			texels[22+y]=2;
    			
    			texels[23+y]=0;
    			texels[24+y]=4;
    			
    			texels[25+y]=0;
    			texels[26+y]=6;
    			
    			texels[27+y]=0;
    			texels[28+y]=8;
    			
    			texels[29+y]=0;
    			texels[30+y]=1;
    			
    			texels[31+y]=0;
    			texels[32+y]=8;
    			
    			texels[33+y]=0;
    			texels[34+y]=6;
    			
    			texels[35+y]=0;
    			texels[36+y]=4;
    			
    			texels[37+y]=0;
    			texels[38+y]=2;
    			
    			texels[39+y]=0;
    			texels[40+y]=0;
    			
    			// Second quarter: the odd offsets now carry level 5 while the even offsets repeat
    			// the ramp.
    			texels[41+y]=5;
    			texels[42+y]=2;
    			texels[43+y]=5;
    			texels[44+y]=4;
    			texels[45+y]=5;
    			texels[46+y]=6;
    			texels[47+y]=5;
    			texels[48+y]=8;
    			
    			texels[49+y]=5;
    			texels[50+y]=10;
    			
    			texels[51+y]=5;
    			texels[52+y]=8;
    			
    			texels[53+y]=5;
    			texels[54+y]=6;
    			
    			texels[55+y]=5;
    			texels[56+y]=4;
    			
    			texels[57+y]=5;
    			texels[58+y]=2;
    			
    			texels[59+y]=5;
    			texels[60+y]=0;
    			
    			texels[61+y]=5;
    			texels[62+y]=2;
    			texels[63+y]=5;
    			texels[64+y]=4;
    			texels[65+y]=5;
    			texels[66+y]=6;
    			texels[67+y]=5;
    			texels[68+y]=8;
    			
    			texels[69+y]=5;
    			texels[70+y]=10;
    			
    			texels[71+y]=5;
    			texels[72+y]=8;
    			
    			texels[73+y]=5;
    			texels[74+y]=6;
    			
    			texels[75+y]=5;
    			texels[76+y]=4;
    			
    			texels[77+y]=5;
    			texels[78+y]=2;
    			
    			texels[79+y]=5;
    			texels[80+y]=0;
    			
    			// Third quarter: odd offsets carry level 10.
    			texels[81+y]=10;
    			texels[82+y]=2;
    			texels[83+y]=10;
    			texels[84+y]=4;
    			texels[85+y]=10;
    			texels[86+y]=6;
    			texels[87+y]=10;
    			texels[88+y]=8;
    			
    			texels[89+y]=10;
    			texels[90+y]=10;
    			
    			texels[91+y]=10;
    			texels[92+y]=8;
    			
    			texels[93+y]=10;
    			texels[94+y]=6;
    			
    			texels[95+y]=10;
    			texels[96+y]=4;
    			
    			texels[97+y]=10;
    			texels[98+y]=2;
    			
    			texels[99+y]=10;
    			texels[100+y]=0;
    			
    			texels[101+y]=10;
    			texels[102+y]=2;
    			texels[103+y]=10;
    			texels[104+y]=4;
    			texels[105+y]=10;
    			texels[106+y]=6;
    			texels[107+y]=10;
    			texels[108+y]=8;
    			
    			texels[109+y]=10;
    			texels[110+y]=10;
    			
    			texels[111+y]=10;
    			texels[112+y]=8;
    			
    			texels[113+y]=10;
    			texels[114+y]=6;
    			
    			texels[115+y]=10;
    			texels[116+y]=4;
    			
    			texels[117+y]=10;
    			texels[118+y]=2;
    			
    			texels[119+y]=10;
    			texels[120+y]=0;
    			
    			// Fourth quarter: back to level 5.
    			texels[121+y]=5;
    			texels[122+y]=2;
    			texels[123+y]=5;
    			texels[124+y]=4;
    			texels[125+y]=5;
    			texels[126+y]=6;
    			texels[127+y]=5;
    			texels[128+y]=8;
    			
    			texels[129+y]=5;
    			texels[130+y]=10;
    			
    			texels[131+y]=5;
    			texels[132+y]=8;
    			
    			texels[133+y]=5;
    			texels[134+y]=6;
    			
    			texels[135+y]=5;
    			texels[136+y]=4;
    			
    			texels[137+y]=5;
    			texels[138+y]=2;
    			
    			texels[139+y]=5;
    			texels[140+y]=0;
    			
    			texels[141+y]=5;
    			texels[142+y]=2;
    			texels[143+y]=5;
    			texels[144+y]=4;
    			texels[145+y]=5;
    			texels[146+y]=6;
    			texels[147+y]=5;
    			texels[148+y]=8;
    			
    			texels[149+y]=5;
    			texels[150+y]=10;
    			
    			texels[151+y]=5;
    			texels[152+y]=8;
    			
    			texels[153+y]=5;
    			texels[154+y]=6;
    			
    			texels[155+y]=5;
    			texels[156+y]=4;
    			
    			texels[157+y]=5;
    			texels[158+y]=2;
    			
    			// The block ends at offset 159; offset 160 is written only as offset 0 of a
    			// following block, which sets it to 0.
    			texels[159+y]=5;
    	}	
    }
    
    /**
     * Same 160-byte, four-quarter layout as createTexels20RowsWith4 with a different scale. The
     * odd offsets hold 0, 6, 12, 6 per quarter; in each quarter the even offsets run 3, 6, 9, 12,
     * 9, 6, 3, 0 and then twice 4, 8, 12, 8, 4, 0.
     */
    public void createTexels20RowsWith6()
    {
    	int count=pixelCount<<1;
    	// Same bound as the other 160-byte fills: the block start must stay below pixelCount * 2 -
    	// 80.
    	for(int y=0;y<count-80;y+=160)
    	{
    			texels[0+y]=0;
    			texels[1+y]=0;
    			texels[2+y]=3;
    			
    			texels[3+y]=0;
    			texels[4+y]=6;
    			
    			texels[5+y]=0;
    			texels[6+y]=9;
    			
    			texels[7+y]=0;
    			texels[8+y]=12;
    			
    			texels[9+y]=0;
    			texels[10+y]=9;
    			
    			texels[11+y]=0;
    			texels[12+y]=6;
    			
    			texels[13+y]=0;
    			texels[14+y]=3;
    			
    			texels[15+y]=0;
    			texels[16+y]=0;
    			
    			texels[17+y]=0;
    			texels[18+y]=4;
    			
    			texels[19+y]=0;
    			texels[20+y]=8;
    			
    			texels[21+y]=0;
    			texels[22+y]=12;
    			
    			texels[23+y]=0;
    			texels[24+y]=8;
    			
    			texels[25+y]=0;
    			texels[26+y]=4;
    			
    			texels[27+y]=0;
    			texels[28+y]=0;
    			
    			texels[29+y]=0;
    			texels[30+y]=4;
    			
    			texels[31+y]=0;
    			texels[32+y]=8;
    			
    			texels[33+y]=0;
    			texels[34+y]=12;
    			
    			texels[35+y]=0;
    			texels[36+y]=8;
    			
    			texels[37+y]=0;
    			texels[38+y]=4;
    			
    			texels[39+y]=0;
    			texels[40+y]=0;
    			
    			// Second quarter: odd offsets at level 6, even offsets repeat the 3-step ramp and
    			// then the two 4-step ramps.
    			texels[41+y]=6;
    			texels[42+y]=3;
    			
    			texels[43+y]=6;
    			texels[44+y]=6;
    			
    			texels[45+y]=6;
    			texels[46+y]=9;
    			
    			texels[47+y]=6;
    			texels[48+y]=12;
    			
    			texels[49+y]=6;
    			texels[50+y]=9;
    			
    			texels[51+y]=6;
    			texels[52+y]=6;
    			
    			texels[53+y]=6;
    			texels[54+y]=3;
    			
    			texels[55+y]=6;
    			texels[56+y]=0;
    			
    			texels[57+y]=6;
    			texels[58+y]=4;
    			
    			texels[59+y]=6;
    			texels[60+y]=8;
    			
    			texels[61+y]=6;
    			texels[62+y]=12;
    			
    			texels[63+y]=6;
    			texels[64+y]=8;
    			
    			texels[65+y]=6;
    			texels[66+y]=4;
    			
    			texels[67+y]=6;
    			texels[68+y]=0;
    			
    			texels[69+y]=6;
    			texels[70+y]=4;
    			
    			texels[71+y]=6;
    			texels[72+y]=8;
    			
    			texels[73+y]=6;
    			texels[74+y]=12;
    			
    			texels[75+y]=6;
    			texels[76+y]=8;
    			
    			texels[77+y]=6;
    			texels[78+y]=4;
    			
    			texels[79+y]=6;
    			texels[80+y]=0;
    			
    			// Third quarter: odd offsets at level 12.
    			texels[81+y]=12;
    			texels[82+y]=3;
    			
    			texels[83+y]=12;
    			texels[84+y]=6;
    			
    			texels[85+y]=12;
    			texels[86+y]=9;
    			
    			texels[87+y]=12;
    			texels[88+y]=12;
    			
    			texels[89+y]=12;
    			texels[90+y]=9;
    			
    			texels[91+y]=12;
    			texels[92+y]=6;
    			
    			texels[93+y]=12;
    			texels[94+y]=3;
    			
    			texels[95+y]=12;
    			texels[96+y]=0;
    			
    			texels[97+y]=12;
    			texels[98+y]=4;
    			
    			texels[99+y]=12;
    			texels[100+y]=8;
    			
    			texels[101+y]=12;
    			texels[102+y]=12;
    			
    			texels[103+y]=12;
    			texels[104+y]=8;
    			
    			texels[105+y]=12;
    			texels[106+y]=4;
    			
    			texels[107+y]=12;
    			texels[108+y]=0;
    			
    			texels[109+y]=12;
    			texels[110+y]=4;
    			
    			texels[111+y]=12;
    			texels[112+y]=8;
    			
    			texels[113+y]=12;
    			texels[114+y]=12;
    			
    			texels[115+y]=12;
    			texels[116+y]=8;
    			
    			texels[117+y]=12;
    			texels[118+y]=4;
    			
    			texels[119+y]=12;
    			texels[120+y]=0;
    			
    			// Fourth quarter: back to level 6.
    			texels[121+y]=6;
    			texels[122+y]=3;
    			
    			texels[123+y]=6;
    			texels[124+y]=6;
    			
    			texels[125+y]=6;
    			texels[126+y]=9;
    			
    			texels[127+y]=6;
    			texels[128+y]=12;
    			
    			texels[129+y]=6;
    			texels[130+y]=9;
    			
    			texels[131+y]=6;
    			texels[132+y]=6;
    			
    			texels[133+y]=6;
    			texels[134+y]=3;
    			
    			texels[135+y]=6;
    			texels[136+y]=0;
    			
    			texels[137+y]=6;
    			texels[138+y]=4;
    			
    			texels[139+y]=6;
    			texels[140+y]=8;
    			
    			texels[141+y]=6;
    			texels[142+y]=12;
    			
    			texels[143+y]=6;
    			texels[144+y]=8;
    			
    			texels[145+y]=6;
    			texels[146+y]=4;
    			
    			texels[147+y]=6;
    			texels[148+y]=0;
    			
    			texels[149+y]=6;
    			texels[150+y]=4;
    			
    			texels[151+y]=6;
    			texels[152+y]=8;
    			
    			texels[153+y]=6;
    			texels[154+y]=12;
    			
    			texels[155+y]=6;
    			texels[156+y]=8;
    			
    			texels[157+y]=6;
    			texels[158+y]=4;
    			
    			// Last byte of the block; offset 160 belongs to the next block, if one is written.
    			texels[159+y]=6;
    	}	
    }
    
    /**
     * Same 160-byte, four-quarter layout with the smallest values. The odd offsets hold 0, 1, 2, 1
     * per quarter and the even offsets cycle 1, 2, 1, 0 throughout, so every texel byte is 0, 1 or
     * 2.
     */
    public void createTexels20RowsWith3()
    {
    	int count=pixelCount<<1;
    	// Same bound as the other 160-byte fills; e.g. pixelCount 100 gives count 200, so only the
    	// block at 0 is written because 160 is not below 120.
    	for(int y=0;y<count-80;y+=160)
    	{
    			texels[0+y]=0;
    			texels[1+y]=0;
    			texels[2+y]=1;
    			
    			texels[3+y]=0;
    			texels[4+y]=2;
    			
    			texels[5+y]=0;
    			texels[6+y]=1;
    			
    			texels[7+y]=0;
    			texels[8+y]=0;
    			
    			texels[9+y]=0;
    			texels[10+y]=1;
    			
    			texels[11+y]=0;
    			texels[12+y]=2;
    			
    			texels[13+y]=0;
    			texels[14+y]=1;
    			
    			texels[15+y]=0;
    			texels[16+y]=0;
    			
    			texels[17+y]=0;
    			texels[18+y]=1;
    			
    			texels[19+y]=0;
    			texels[20+y]=2;
    			
    			texels[21+y]=0;
    			texels[22+y]=1;
    			
    			texels[23+y]=0;
    			texels[24+y]=0;
    			
    			texels[25+y]=0;
    			texels[26+y]=1;
    			
    			texels[27+y]=0;
    			texels[28+y]=2;
    			
    			texels[29+y]=0;
    			texels[30+y]=1;
    			
    			texels[31+y]=0;
    			texels[32+y]=0;
    			
    			texels[33+y]=0;
    			texels[34+y]=1;
    			
    			texels[35+y]=0;
    			texels[36+y]=2;
    			
    			texels[37+y]=0;
    			texels[38+y]=1;
    			
    			texels[39+y]=0;
    			texels[40+y]=0;
    			
    			// Second quarter: odd offsets at level 1.
    			texels[41+y]=1;
    			texels[42+y]=1;
    			
    			texels[43+y]=1;
    			texels[44+y]=2;
    			
    			texels[45+y]=1;
    			texels[46+y]=1;
    			
    			texels[47+y]=1;
    			texels[48+y]=0;
    			
    			texels[49+y]=1;
    			texels[50+y]=1;
    			
    			texels[51+y]=1;
    			texels[52+y]=2;
    			
    			texels[53+y]=1;
    			texels[54+y]=1;
    			
    			texels[55+y]=1;
    			texels[56+y]=0;
    			
    			texels[57+y]=1;
    			texels[58+y]=1;
    			
    			texels[59+y]=1;
    			texels[60+y]=2;
    			
    			texels[61+y]=1;
    			texels[62+y]=1;
    			
    			texels[63+y]=1;
    			texels[64+y]=0;
    			
    			texels[65+y]=1;
    			texels[66+y]=1;
    			
    			texels[67+y]=1;
    			texels[68+y]=2;
    			
    			texels[69+y]=1;
    			texels[70+y]=1;
    			
    			texels[71+y]=1;
    			texels[72+y]=0;
    			
    			texels[73+y]=1;
    			texels[74+y]=1;
    			
    			texels[75+y]=1;
    			texels[76+y]=2;
    			
    			texels[77+y]=1;
    			texels[78+y]=1;
    			
    			texels[79+y]=1;
    			texels[80+y]=0;
    			
    			// Third quarter: odd offsets at level 2.
    			texels[81+y]=2;
    			texels[82+y]=1;
    			
    			texels[83+y]=2;
    			texels[84+y]=2;
    			
    			texels[85+y]=2;
    			texels[86+y]=1;
    			
    			texels[87+y]=2;
    			texels[88+y]=0;
    			
    			texels[89+y]=2;
    			texels[90+y]=1;
    			
    			texels[91+y]=2;
    			texels[92+y]=2;
    			
    			texels[93+y]=2;
    			texels[94+y]=1;
    			
    			texels[95+y]=2;
    			texels[96+y]=0;
    			
    			texels[97+y]=2;
    			texels[98+y]=1;
    			
    			texels[99+y]=2;
    			texels[100+y]=2;
    			
    			texels[101+y]=2;
    			texels[102+y]=1;
    			
    			texels[103+y]=2;
    			texels[104+y]=0;
    			
    			texels[105+y]=2;
    			texels[106+y]=1;
    			
    			texels[107+y]=2;
    			texels[108+y]=2;
    			
    			texels[109+y]=2;
    			texels[110+y]=1;
    			
    			texels[111+y]=2;
    			texels[112+y]=0;
    			
    			texels[113+y]=2;
    			texels[114+y]=1;
    			
    			texels[115+y]=2;
    			texels[116+y]=2;
    			
    			texels[117+y]=2;
    			texels[118+y]=1;
    			
    			texels[119+y]=2;
    			texels[120+y]=0;
    			
    			// Fourth quarter: back to level 1.
    			texels[121+y]=1;
    			texels[122+y]=1;
    			
    			texels[123+y]=1;
    			texels[124+y]=2;
    			
    			texels[125+y]=1;
    			texels[126+y]=1;
    			
    			texels[127+y]=1;
    			texels[128+y]=0;
    			
    			texels[129+y]=1;
    			texels[130+y]=1;
    			
    			texels[131+y]=1;
    			texels[132+y]=2;
    			
    			texels[133+y]=1;
    			texels[134+y]=1;
    			
    			texels[135+y]=1;
    			texels[136+y]=0;
    			
    			texels[137+y]=1;
    			texels[138+y]=1;
    			
    			texels[139+y]=1;
    			texels[140+y]=2;
    			
    			texels[141+y]=1;
    			texels[142+y]=1;
    			
    			texels[143+y]=1;
    			texels[144+y]=0;
    			
    			texels[145+y]=1;
    			texels[146+y]=1;
    			
    			texels[147+y]=1;
    			texels[148+y]=2;
    			
    			texels[149+y]=1;
    			texels[150+y]=1;
    			
    			texels[151+y]=1;
    			texels[152+y]=0;
    			
    			texels[153+y]=1;
    			texels[154+y]=1;
    			
    			texels[155+y]=1;
    			texels[156+y]=2;
    			
    			texels[157+y]=1;
    			texels[158+y]=1;
    			
    			texels[159+y]=1;
    	}	
    }
    
	/**
	 * Writes the same 40-byte block pattern as createTexels10, with the same bounds and the same
	 * precondition on the size of texels.
	 */
	public void createTexels_10()
	{
		int count=pixelCount<<1;
		for(int y=0;y<count;y+=40)
		{
    		for(int i=0;i<20;i+=4)
    		{
    			texels[i+y]=0;
    			texels[i+1+y]=0;
    			texels[i+2+y]=1;
    			texels[i+3+y]=0;
    		}
    		for(int i=20;i<40;i+=4)
    		{
    			texels[i+y]=0;
    			texels[i+1+y]=1;
    			texels[i+2+y]=1;
    			texels[i+3+y]=1;
    		}
		}
	}
	
	// Writes the RGB texel at index; type selects the palette layout and the pattern that picks one of the palettes.
	protected final void writeTexel(byte[] data, int index, int pixel, int type, float angle, int spx, int spx2, int currentCounter)
	{
		// palette0 is reset to black and palette1 to (0, -128, 64) on every call. Type 8 depends
		// on this: pixels that are not multiples of period get the black palette0 from this reset.
		palette0[0] = 0; palette0[1] = 0; palette0[2] = 0;
		palette1[0] = 0; palette1[1] = -128; palette1[2] = 64;
		// Progress ratio: spx2 * 1000 / currentCounter is integer division, then it is scaled by
		// 0.001 and inverted. e.g. spx2 3 and currentCounter 8 give 3000 / 8 = 375, so 0.375 and
		// then ratio 0.625. currentCounter must be non-zero here, since integer division by zero
		// throws ArithmeticException.
		if (jColors) {
			ratio = (float) (0.001 * (spx2 * 1000 / currentCounter));
			ratio = 1.0f - ratio;
		} else {
			// Maps angle from -1..1 onto 0..1: angle 0 gives 0.5, so a ratio * 128 channel becomes
			// 64. ratio 1 gives 128, which the byte cast wraps to -128.
			ratio = (float) ((angle + 1.0f) * 0.5);
		}
		// Local counter used only by types 5 and 7; it starts at 0 on every call, so nothing
		// carries over from one pixel to the next.
		int phase = 0;
		// Type 0 ignores ratio and blends by angle / PI, because the * 1000 and * 0.001 cancel:
		// angle PI/2 gives 0.5 and channels of 64. Even pixels get palette0 and odd ones palette1;
		// pixels at or beyond pixelCount are left unwritten.
		if (type == 0) {
			float scaled = (float) (angle * 1000.0f / Math.PI * 0.001);
			palette0[0] = (byte) (scaled * 128f); palette0[1] = (byte) ((1f - scaled) * 128f); palette0[2] = (byte) ((1f - scaled) * 128f);
			palette1[0] = (byte) ((1f - scaled) * 128f); palette1[1] = (byte) (scaled * 128f); palette1[2] = (byte) (scaled * 128f);
			if (pixel % 2 == 0) {
				if (pixel < pixelCount) {
					data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
					return;
				}
			} else if (pixel < pixelCount) {
				data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
			}
			return;
		}
		// Types 1 and 2 alternate palette0 and palette1 by pixel parity, with the same pixelCount
		// guard as type 0; they differ only in which channels take ratio and which take 1 - ratio.
		// A pixel at or past pixelCount writes nothing.
		if (type == 1) {
			palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) (ratio * 128f);
			palette1[0] = (byte) ((1f - ratio) * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) (ratio * 128f);
			if (pixel % 2 == 0) {
				if (pixel < pixelCount) {
					data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
					return;
				}
			} else if (pixel < pixelCount) {
				data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
				return;
			}
		} else if (type == 2) {
			palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
			palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
			if (pixel % 2 == 0) {
				if (pixel < pixelCount) {
					data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
					return;
				}
			} else if (pixel < pixelCount) {
				data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
				return;
			}
		} else if (type == 3) {
			palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) (ratio * 128f);
			palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
			if (pixel % 3 == 0) {
				if (pixel < pixelCount) {
					data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
					return;
				}
			} else if (pixel % 3 == 1) {
				if (pixel < pixelCount) {
					data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
					return;
				}
			} else if (pixel < pixelCount) {
				data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
				return;
			}
		} else if (type == 4) {
			palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) (ratio * 128f);
			palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
			if (pixel % 3 == 0) {
				if (pixel < pixelCount) {
					data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
					return;
				}
			} else if (pixel % 3 == 1) {
				if (pixel < pixelCount) {
					data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
					return;
				}
			} else if (pixel < pixelCount) {
				data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
				return;
			}
		} else {
			// phase becomes 1, or 2 when pixel is a multiple of period, so multiples of period get
			// palette0 and all other pixels palette1. With period 3, pixels 0, 1, 2 and 3 give
			// palette0, palette1, palette1, palette0. This type has no pixelCount guard.
			if (type == 5) {
				palette0[0] = (byte) ((1f - ratio) * 128f); palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) (ratio * 128f);
				palette1[0] = (byte) ((1f - ratio) * 128f); palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) (ratio * 128f);
				phase++;
				if (pixel % period == 0) {
					phase++;
				}
				if (phase % 2 == 0) {
					data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
					return;
				}
				data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
				return;
			}
			// In type 6 both palettes get identical values, so the parity choice below writes the
			// same colour either way; writes still stop at pixelCount.
			if (type == 6) {
				palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
				palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
				if (pixel % 2 == 0) {
					if (pixel < pixelCount) {
						data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
						return;
					}
				} else if (pixel < pixelCount) {
					data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
					return;
				}
			} else if (type == 7) {
				palette0[0] = 102; palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) (ratio * 128f);
				palette1[0] = 102; palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
				if (pixel % period == 0) {
					phase++;
				}
				if (phase % period == 0) {
					if (pixel < pixelCount) {
						data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
						return;
					}
				} else if (phase % period == 1) {
					if (pixel < pixelCount) {
						data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
						return;
					}
				} else if (pixel < pixelCount) {
					data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
					return;
				}
			} else {
				// palette0 is filled from ratio only on multiples of period, with blue fixed at
				// 64; other pixels write the black it was reset to at the top. There is no
				// pixelCount guard.
				if (type == 8) {
					if (pixel % period == 0) {
						palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = 64;
					}
					data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
					return;
				}
				// Recomputing ratio from angle on multiples of period changes the colour only when
				// jColors is set, because otherwise ratio already holds this value. The colour is
				// written for every pixel.
				if (type == 9) {
					if (pixel % period == 0) {
						ratio = (float) ((angle + 1.0f) * 0.5);
					}
					palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = 64;
					data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
					return;
				}
				// Alternates palette0 and palette1 by pixel parity, but the guard compares the
				// byte offset with pixelCount * 3 rather than the pixel number with pixelCount.
				// Blue is fixed at 64 in both palettes.
				if (type == 10) {
					if (pixel % period == 0) {
						ratio = (float) ((angle + 1.0f) * 0.5);
					}
					palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = 64;
					palette1[0] = (byte) ratio; palette1[1] = (byte) (ratio * 128f); palette1[2] = 64;
					if (pixel % 2 == 0) {
						if (index < pixelCount * 3) {
							data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
							return;
						}
					} else if (index < pixelCount * 3) {
						data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
					}
					return;
				}
				// Chooses by pixel % 3 like type 3, with the byte-offset guard of type 10; blue is
				// fixed at 102, so only red and green follow ratio.
				if (type == 11) {
					palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) (ratio * 128f); palette0[2] = 102;
					palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = 102;
					if (pixel % 3 == 0) {
						if (index < pixelCount * 3) {
							data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
							return;
						}
					} else if (pixel % 3 == 1) {
						if (index < pixelCount * 3) {
							data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
							return;
						}
					} else if (index < pixelCount * 3) {
						data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
						return;
					}
				} else {
					// Types 12 to 27 choose by spx and spx2 rather than pixel and write without
					// any bounds guard. In type 12, even spx2 maps spx % 4 of 0, 1, 2 to palette0,
					// 1, 2, and odd spx2 maps 0, 1, 3 to palette2, 0, 1. The remaining residue (3
					// for even, 2 for odd) falls through to the palette3 write at the end of this
					// block; a negative spx writes nothing.
					if (type == 12) {
						// With jColors set, palette0 and palette1 pin some channels to -128, which
						// is 128 as an unsigned byte; otherwise red is fixed at 64 and 109.
						if (jColors) {
							palette0[2] = (byte) ((1f - ratio) * 128f); palette0[1] = (byte) (ratio * 128f); palette0[0] = -128;
							palette1[2] = -128; palette1[1] = -128; palette1[0] = (byte) ((1f - ratio) * 128f);
							palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
							palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
						} else {
							palette0[0] = 64; palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
							palette1[0] = 109; palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) (ratio * 128f);
							palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
							palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
						}
						// spx2 parity selects which of the two rotations of palettes across spx %
						// 4 is used.
						if (spx2 % 2 == 0) {
							if (spx % 4 == 0) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							if (spx % 4 == 1) {
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							if (spx % 4 == 2) {
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								return;
							}
							if (spx % 4 != 3) {
								return;
							}
						} else {
							if (spx % 4 == 0) {
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								return;
							}
							if (spx % 4 == 1) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							if (spx % 4 != 2) {
								if (spx % 4 == 3) {
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								return;
							}
						}
					} else if (type == 13) {
						palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
						palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
						palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
						palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
						if (spx2 % 2 == 0) {
							if (spx % 4 == 0) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							if (spx % 4 == 1) {
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							if (spx % 4 == 2) {
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								return;
							}
							if (spx % 4 != 3) {
								return;
							}
						} else if (spx % 4 != 0) {
							if (spx % 4 == 1) {
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								return;
							}
							if (spx % 4 == 2) {
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							if (spx % 4 == 3) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							return;
						}
					} else if (type == 14) {
						palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
						palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
						palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
						palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
						if (spx2 % 2 == 0) {
							if (spx % 5 == 0) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							if (spx % 5 == 1) {
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							if (spx % 5 == 2) {
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								return;
							}
							if (spx % 5 != 3) {
								data[index] = palette3[0]; data[index + 1] = palette3[1]; data[index + 2] = palette3[2];
								return;
							}
						} else if (spx % 5 != 0) {
							if (spx % 5 == 1) {
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								return;
							}
							if (spx % 5 == 2) {
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							if (spx % 5 == 3) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
							return;
						}
					} else if (type == 15) {
						palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
						palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
						palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
						palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
						if (spx2 % 2 == 0) {
							if (spx % 3 == 0) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							if (spx % 3 == 1) {
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
							return;
						}
						if (spx % 3 != 0) {
							if (spx % 3 == 1) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
							return;
						}
					} else {
						// Like type 15, but odd spx2 maps spx % 3 of 0, 1 and 2 to palette2,
						// palette0 and palette1, so this type never uses palette3.
						if (type == 16) {
							palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
							palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
							palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
							palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
							if (spx2 % 2 == 0) {
								if (spx % 3 == 0) {
									data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
									return;
								}
								if (spx % 3 == 1) {
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								return;
							}
							if (spx % 3 == 0) {
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								return;
							}
							if (spx % 3 == 1) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
							return;
						}
						// Odd spx2 picks by spx parity: palette2 for even spx, palette1 for odd,
						// and palette0 only for negative odd spx. Even spx2 writes palette0, 1 or
						// 2 by spx % 3; when spx2 % 5 == 2 as well (spx2 2, 12, 22 and so on) that
						// write is then replaced by palette3 at the end of this block.
						if (type == 17) {
							palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
							palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
							palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
							palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
							if (spx2 % 2 != 0) {
								if (spx % 2 == 0) {
									data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
									return;
								}
								if (spx % 2 == 1) {
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							if (spx % 3 == 0) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
							} else if (spx % 3 == 1) {
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
							} else {
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
							}
							if (spx2 % 5 != 2) {
								return;
							}
						} else {
							// Writes a colour by spx parity (palette0 or palette1 for even spx2,
							// palette2 or palette0 for odd), then replaces it with palette1
							// whenever spx2 % 5 == 2; e.g. spx2 7 is odd, but 7 % 5 == 2, so the
							// result is palette1.
							if (type == 18) {
								palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
								palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
								palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
								palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
								if (spx2 % 2 == 0) {
									if (spx % 2 == 0) {
										data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
									} else {
										data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									}
									if (spx2 % 5 == 2) {
										data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
										return;
									}
									return;
								}
								if (spx % 2 == 0) {
									data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								} else {
									data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								}
								if (spx2 % 5 == 2) {
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								return;
							}
							// One colour per spx2 parity: even gives palette0, and any other
							// residue, including -1 for negative odd values, gives palette1.
							if (type == 19) {
								palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
								palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
								if (spx2 % 2 == 0) {
									data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
									return;
								}
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							// Same two palettes as type 19, chosen by spx parity instead of spx2.
							if (type == 20) {
								palette0[0] = (byte) (ratio * 128f); palette0[1] = (byte) ((1f - ratio) * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
								palette1[0] = (byte) (ratio * 128f); palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
								if (spx % 2 == 0) {
									data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
									return;
								}
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							// Three palettes with one fixed channel each (green 64, red 109, blue
							// 102). Even spx2 alternates palette0 and palette1 by spx parity; odd
							// spx2 alternates palette2 and palette0.
							if (type == 21) {
								palette0[0] = (byte) (ratio * 128f); palette0[1] = 64; palette0[2] = (byte) ((1f - ratio) * 128f);
								palette1[0] = 109; palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
								palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) (ratio * 128f); palette2[2] = 102;
								if (spx2 % 2 == 0) {
									if (spx % 2 == 0) {
										data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
										return;
									}
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								if (spx % 2 == 0) {
									data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
									return;
								}
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							// Uses the type 21 palettes but chooses only by spx % 3: residue 1
							// gives palette1 and every other residue gives palette0.
							if (type == 22) {
								palette0[0] = (byte) (ratio * 128f); palette0[1] = 64; palette0[2] = (byte) ((1f - ratio) * 128f);
								palette1[0] = 109; palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
								palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) (ratio * 128f); palette2[2] = 102;
								if (spx % 3 == 0) {
									data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
									return;
								}
								if (spx % 3 == 1) {
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							// Chooses by spx % 5. Residue 1 writes palette1's red and blue with
							// palette0's green, residue 2 writes palette0's red and blue with
							// palette1's green, residue 3 writes palette1, and 0, 4 and negative
							// residues write palette0.
							if (type == 23) {
								palette0[0] = (byte) (ratio * 128f); palette0[1] = 64; palette0[2] = (byte) ((1f - ratio) * 128f);
								palette1[0] = 109; palette1[1] = (byte) (ratio * 128f); palette1[2] = (byte) ((1f - ratio) * 128f);
								palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) (ratio * 128f); palette2[2] = 102;
								if (spx % 5 == 0) {
									data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
									return;
								}
								if (spx % 5 == 1) {
									data[index] = palette1[0]; data[index + 1] = palette0[1]; data[index + 2] = palette1[2];
									return;
								}
								if (spx % 5 == 2) {
									data[index] = palette0[0]; data[index + 1] = palette1[1]; data[index + 2] = palette0[2];
									return;
								}
								if (spx % 5 == 3) {
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							// With jColors set, red is scaled by 90 instead of 128, so it stays
							// within 0 to 90 for ratio in 0..1 and never wraps. Even spx2 gives
							// palette1 for spx % 3 == 1 and palette0 otherwise; odd spx2 swaps the
							// two.
							if (type == 24) {
								if (jColors) {
									palette0[0] = (byte) (ratio * 90f); palette0[1] = (byte) (ratio * 128f); palette0[2] = -128;
									palette1[0] = (byte) ((1f - ratio) * 90f); palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) (ratio * 128f);
								} else {
									palette0[0] = 64; palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
									palette1[0] = 109; palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) (ratio * 128f);
								}
								if (spx2 % 2 == 0) {
									if (spx % 3 == 0) {
										data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
										return;
									}
									if (spx % 3 == 1) {
										data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
										return;
									}
									data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
									return;
								}
								if (spx % 3 == 0) {
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								if (spx % 3 == 1) {
									data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
									return;
								}
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							// Three palettes; even spx2 maps spx % 3 of 0, 1, 2 to palette0, 1, 2,
							// and odd spx2 reverses that order to palette2, 1, 0.
							if (type == 25) {
								if (jColors) {
									palette0[2] = (byte) ((1f - ratio) * 128f); palette0[1] = -128; palette0[0] = -128;
									palette1[1] = -128; palette1[0] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) (ratio * 128f);
									palette2[0] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) (ratio * 128f);
								} else {
									palette0[0] = 64; palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
									palette1[0] = 109; palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) (ratio * 128f);
									palette2[0] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) (ratio * 128f);
								}
								if (spx2 % 2 == 0) {
									if (spx % 3 == 0) {
										data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
										return;
									}
									if (spx % 3 == 1) {
										data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
										return;
									}
									data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
									return;
								}
								if (spx % 3 == 0) {
									data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
									return;
								}
								if (spx % 3 == 1) {
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							// Same selection as type 25. palette2 keeps red and green at -128 in
							// both modes, and only its blue follows 1 - ratio.
							if (type == 26) {
								if (jColors) {
									palette0[2] = -128; palette0[1] = (byte) (ratio * 128f); palette0[0] = -128;
									palette1[2] = (byte) (ratio * 128f); palette1[1] = (byte) ((1f - ratio) * 128f); palette1[0] = -128;
									palette2[2] = (byte) ((1f - ratio) * 128f); palette2[1] = -128; palette2[0] = -128;
								} else {
									palette0[0] = 64; palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
									palette1[0] = 109; palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) (ratio * 128f);
									palette2[2] = (byte) ((1f - ratio) * 128f); palette2[1] = -128; palette2[0] = -128;
								}
								if (spx2 % 2 == 0) {
									if (spx % 3 == 0) {
										data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
										return;
									}
									if (spx % 3 == 1) {
										data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
										return;
									}
									data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
									return;
								}
								if (spx % 3 == 0) {
									data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
									return;
								}
								if (spx % 3 == 1) {
									data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
									return;
								}
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							// Types above 27 or below 0 reach this point and return without
							// writing anything.
							if (type != 27) {
								return;
							}
							// Type 27 maps spx % 4 of 0, 2 and 3 to palette0, palette1 and
							// palette2; residue 1 and negative residues fall through to palette3.
							// With jColors set, some channels are scaled by 90 instead of 128.
							if (jColors) {
								palette0[0] = (byte) ((1f - ratio) * 90f); palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) (ratio * 128f);
								palette1[0] = -128; palette1[1] = (byte) ((1f - ratio) * 90f); palette1[2] = (byte) (ratio * 128f);
								palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
								palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
							} else {
								palette0[0] = 64; palette0[1] = (byte) (ratio * 128f); palette0[2] = (byte) ((1f - ratio) * 128f);
								palette1[0] = 109; palette1[1] = (byte) ((1f - ratio) * 128f); palette1[2] = (byte) (ratio * 128f);
								palette2[0] = (byte) ((1f - ratio) * 128f); palette2[1] = (byte) ((1f - ratio) * 128f); palette2[2] = (byte) (ratio * 128f);
								palette3[0] = (byte) ((1f - ratio) * 128f); palette3[1] = (byte) (ratio * 128f); palette3[2] = (byte) ((1f - ratio) * 128f);
							}
							if (spx % 4 == 0) {
								data[index] = palette0[0]; data[index + 1] = palette0[1]; data[index + 2] = palette0[2];
								return;
							}
							if (spx % 4 == 2) {
								data[index] = palette1[0]; data[index + 1] = palette1[1]; data[index + 2] = palette1[2];
								return;
							}
							if (spx % 4 == 3) {
								data[index] = palette2[0]; data[index + 1] = palette2[1]; data[index + 2] = palette2[2];
								return;
							}
						}
					}
					// Shared fall-through write, reached only by types 12 to 17 and 27 when their
					// selection picks no other palette.
					data[index] = palette3[0]; data[index + 1] = palette3[1]; data[index + 2] = palette3[2];
				}
			}
		}
	}
	
	/**
	 * Fills colors cell by cell in row-major order, three bytes per cell, reading only the first
	 * three bytes of each colour. Within each row, column % 3 == 1 gets colorB and all others
	 * colorA, so four columns give A, B, A, A on every row.
	 */
	public void createColors(byte[] colorA, byte[] colorB, int rows, int columns)
	{
		// Byte offset into colors; it keeps running across rows, so row r starts at r * columns *
		// 3.
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (column % 3 == 1) {
					colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
				} else {
					colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
				}
				offset += 3;
			}
		}
	}
	
	/**
	 * Colours whole rows instead of columns: every cell of a row with row % 3 == 1 gets colorB, so
	 * rows 0 to 3 are A, B, A, A.
	 */
	public void createColorsS(byte[] colorA, byte[] colorB, int rows, int columns)
	{
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (row % 3 == 1) {
					colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
				} else {
					colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
				}
				offset += 3;
			}
		}
	}
	
	/**
	 * Writes the same column-based two-colour pattern as createColors.
	 */
	public void createColorsS2(byte[] colorA, byte[] colorB, int rows, int columns)
	{
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (column % 3 == 1) {
					colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
				} else {
					colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
				}
				offset += 3;
			}
		}
	}
	
	/**
	 * Writes a five-column pattern into colors and returns that same array. Even rows map column %
	 * 5 of 0, 1, 2 to colorA, colorB, colorC and 3, 4 to colorD; odd rows map 0, 1, 2 to colorC,
	 * colorA, colorD and 3, 4 to colorB.
	 */
	public byte[] generateColors_4jk52(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD, int rows, int columns)
	{
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (row % 2 == 0) {
					if (column % 5 == 0) {
						colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
					} else if (column % 5 == 1) {
						colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
					} else if (column % 5 == 2) {
						colors[offset] = colorC[0]; colors[offset + 1] = colorC[1]; colors[offset + 2] = colorC[2];
					} else {
						colors[offset] = colorD[0]; colors[offset + 1] = colorD[1]; colors[offset + 2] = colorD[2];
					}
					// Even rows with row % 5 == 2, that is rows 2, 12, 22 and so on, are
					// overwritten with colorC in every cell.
					if (row % 5 == 2) {
						colors[offset] = colorC[0]; colors[offset + 1] = colorC[1]; colors[offset + 2] = colorC[2];
					}
				} else if (column % 5 == 0) {
					colors[offset] = colorC[0]; colors[offset + 1] = colorC[1]; colors[offset + 2] = colorC[2];
				} else if (column % 5 == 1) {
					colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
				} else if (column % 5 == 2) {
					colors[offset] = colorD[0]; colors[offset + 1] = colorD[1]; colors[offset + 2] = colorD[2];
				} else {
					colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
				}
				offset += 3;
			}
		}
		return colors;
	}
	
	/**
	 * Cycles colorA, colorB, colorC by column % 3 and restarts the cycle on each row, so five
	 * columns give A, B, C, A, B on every row. Returns the shared colors array, not a copy.
	 */
	public byte[] createColors(byte[] colorA, byte[] colorB, byte[] colorC, int rows, int columns)
	{
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (column % 3 == 0) {
					colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
				} else if (column % 3 == 1) {
					colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
				} else {
					colors[offset] = colorC[0]; colors[offset + 1] = colorC[1]; colors[offset + 2] = colorC[2];
				}
				offset += 3;
			}
		}
		return colors;
	}
	
	/**
	 * Cells are taken in groups of four: cells 0 to 3 are group 1 (colorB), cells 4 to 7 are group
	 * 2 (colorA), and cells 8 to 11 are group 3 (group % 3 == 0, colorA).
	 */
	public void createColors2(byte[] colorA, byte[] colorB, int rows, int columns)
	{
		int offset = 0;
		int count = 0;
		int group = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				// A new group starts every fourth cell; group is raised before the cell is
				// coloured, so the first cell already belongs to group 1.
				if (count % 4 == 0) {
					group++;
				}
				// count is incremented before the guard, so each guard compares the one-based cell
				// number with pixelCount.
				count++;
				if (group % 3 == 0) {
					if (count < pixelCount) {
						colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
					}
				} else if (group % 3 == 1) {
					if (count < pixelCount) {
						colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
					}
				} else {
					if (count < pixelCount) {
						colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
					}
				}
				offset += 3;
			}
		}
	}
	
	/**
	 * Returns the field itself, not a copy, so later calls that fill colors change what a caller
	 * already holds.
	 */
	public byte[] getColors()
	{
		return colors;
	}
	
	/**
	 * Four colours by column % 4 within each row: 0 gives colorA, 1 gives colorD, 2 gives colorB
	 * and 3 gives colorC, so columns run A, D, B, C.
	 */
	public void createColors(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD, int rows, int columns)
	{
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (column % 4 == 0) {
					colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
				} else if (column % 4 == 2) {
					colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
				} else if (column % 4 == 3) {
					colors[offset] = colorC[0]; colors[offset + 1] = colorC[1]; colors[offset + 2] = colorC[2];
				} else {
					colors[offset] = colorD[0]; colors[offset + 1] = colorD[1]; colors[offset + 2] = colorD[2];
				}
				offset += 3;
			}
		}
	}
	
	/**
	 * Unlike the three-colour createColors, the cycle runs over a single count of all cells rather
	 * than the column, so it carries across rows: four columns give A, B, C, A on row 0 and B, C,
	 * A, B on row 1.
	 */
	public void createColorsN(byte[] colorA, byte[] colorB, byte[] colorC, int rows, int columns)
	{
		int offset = 0;
		int count = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (count % 3 == 0) {
					colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
				} else if (count % 3 == 1) {
					colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
				} else {
					colors[offset] = colorC[0]; colors[offset + 1] = colorC[1]; colors[offset + 2] = colorC[2];
				}
				offset += 3;
				count++;
			}
		}
	}
	
	/**
	 * Two row kinds. Even rows follow column % 4 as A, D, B, C; odd rows give colorD at residue 0,
	 * colorA at 3 and colorB at 1 and 2, so they run D, B, B, A.
	 */
	public void createColorsD(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD, int rows, int columns)
	{
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (row % 2 == 0) {
					if (column % 4 == 0) {
						colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
					} else if (column % 4 != 2) {
						if (column % 4 == 3) {
							colors[offset] = colorC[0]; colors[offset + 1] = colorC[1]; colors[offset + 2] = colorC[2];
						} else {
							colors[offset] = colorD[0]; colors[offset + 1] = colorD[1]; colors[offset + 2] = colorD[2];
						}
					} else {
						colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
					}
				} else if (column % 4 == 0) {
					colors[offset] = colorD[0]; colors[offset + 1] = colorD[1]; colors[offset + 2] = colorD[2];
				} else if (column % 4 == 3) {
					colors[offset] = colorA[0]; colors[offset + 1] = colorA[1]; colors[offset + 2] = colorA[2];
				} else {
					colors[offset] = colorB[0]; colors[offset + 1] = colorB[1]; colors[offset + 2] = colorB[2];
				}
				offset += 3;
			}
		}
	}
	
	/**
	 * Same column pattern as createColors, written into a new array of pixelCount * 3 bytes and
	 * returned, so colors is not touched. rows * columns must not exceed pixelCount; any cells
	 * past rows * columns keep their zero bytes.
	 */
	public byte[] createcolorsV(byte[] colorA, byte[] colorB, int rows, int columns)
	{
		int offset = 0;
		byte[] result = new byte[pixelCount * 3];
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (column % 3 == 1) {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				} else {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Row-based pattern of createColorsS in a new pixelCount * 3 array: whole rows with row % 3 ==
	 * 1 get colorB.
	 */
	public byte[] createcolorsVS(byte[] colorA, byte[] colorB, int rows, int columns)
	{
		int offset = 0;
		byte[] result = new byte[pixelCount * 3];
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (row % 3 == 1) {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				} else {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Same column pattern as createcolorsV with two colours, in its own new array.
	 */
	public byte[] createcolorsVS2(byte[] colorA, byte[] colorB, int rows, int columns)
	{
		int offset = 0;
		byte[] result = new byte[pixelCount * 3];
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (column % 3 == 1) {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				} else {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Same five-column layout as generateColors_4jk52, including the colorC overwrite of rows 2,
	 * 12, 22, but returned in a new pixelCount * 3 array.
	 */
	public byte[] createcolorsV_4jk52(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD, int rows, int columns)
	{
		byte[] result = new byte[pixelCount * 3];
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (row % 2 == 0) {
					if (column % 5 == 0) {
						result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
					} else if (column % 5 == 1) {
						result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
					} else if (column % 5 == 2) {
						result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
					} else {
						result[offset] = colorD[0]; result[offset + 1] = colorD[1]; result[offset + 2] = colorD[2];
					}
					if (row % 5 == 2) {
						result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
					}
				} else if (column % 5 == 0) {
					result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
				} else if (column % 5 == 1) {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				} else if (column % 5 == 2) {
					result[offset] = colorD[0]; result[offset + 1] = colorD[1]; result[offset + 2] = colorD[2];
				} else {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Three-colour column cycle A, B, C restarting on each row, in a new pixelCount * 3 array.
	 */
	public byte[] createcolorsV(byte[] colorA, byte[] colorB, byte[] colorC, int rows, int columns)
	{
		byte[] result = new byte[pixelCount * 3];
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (column % 3 == 0) {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				} else if (column % 3 == 1) {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				} else {
					result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Same grouping as createColors2, one colour triple per cell, but into a new array.
	 */
	public byte[] createcolorsV2(byte[] colorA, byte[] colorB, int rows, int columns)
	{
		byte[] result = new byte[pixelCount * 3];
		int offset = 0;
		int count = 0;
		int group = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				// Groups of four cells; group is raised before colouring, so group numbers run 1,
				// 2, 3 and the colours run B, A, A per group.
				if (count % 4 == 0) {
					group++;
				}
				count++;
				if (group % 3 == 0) {
					// As in createColors2, count is already incremented, so the guard compares the
					// one-based cell number with pixelCount; unwritten cells keep the zero bytes
					// of the new array.
					if (count < pixelCount) {
						result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
					}
				} else if (group % 3 == 1) {
					if (count < pixelCount) {
						result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
					}
				} else {
					if (count < pixelCount) {
						result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
					}
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Four-colour column pattern A, D, B, C by column % 4, in a new pixelCount * 3 array.
	 */
	public byte[] createcolorsV(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD, int rows, int columns)
	{
		int offset = 0;
		byte[] result = new byte[pixelCount * 3];
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (column % 4 == 0) {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				} else if (column % 4 == 2) {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				} else if (column % 4 == 3) {
					result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
				} else {
					result[offset] = colorD[0]; result[offset + 1] = colorD[1]; result[offset + 2] = colorD[2];
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Three-colour cycle over a single count of all cells, continuing across rows as createColorsN
	 * does, in a new pixelCount * 3 array.
	 */
	public byte[] createcolorsVN(byte[] colorA, byte[] colorB, byte[] colorC, int rows, int columns)
	{
		int offset = 0;
		int count = 0;
		byte[] result = new byte[pixelCount * 3];
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (count % 3 == 0) {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				} else if (count % 3 == 1) {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				} else {
					result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
				}
				offset += 3;
				count++;
			}
		}
		return result;
	}
	
	/**
	 * Two-row pattern of createColorsD in a new array: even rows A, D, B, C and odd rows D, B, B,
	 * A by column % 4.
	 */
	public byte[] createcolorsVD(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD, int rows, int columns)
	{
		int offset = 0;
		byte[] result = new byte[pixelCount * 3];
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (row % 2 == 0) {
					if (column % 4 == 0) {
						result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
					} else if (column % 4 != 2) {
						if (column % 4 == 3) {
							result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
						} else {
							result[offset] = colorD[0]; result[offset + 1] = colorD[1]; result[offset + 2] = colorD[2];
						}
					} else {
						result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
					}
				} else if (column % 4 == 0) {
					result[offset] = colorD[0]; result[offset + 1] = colorD[1]; result[offset + 2] = colorD[2];
				} else if (column % 4 == 3) {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				} else {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Builds the same five-column layout as createcolorsV_4jk52, with the colorC overwrite on even
	 * rows where row % 5 == 2, into its own new array.
	 */
	public byte[] generateColorsV_4jk52(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD, int rows, int columns)
	{
		byte[] result = new byte[pixelCount * 3];
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (row % 2 == 0) {
					if (column % 5 == 0) {
						result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
					} else if (column % 5 == 1) {
						result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
					} else if (column % 5 == 2) {
						result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
					} else {
						result[offset] = colorD[0]; result[offset + 1] = colorD[1]; result[offset + 2] = colorD[2];
					}
					if (row % 5 == 2) {
						result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
					}
				} else if (column % 5 == 0) {
					result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
				} else if (column % 5 == 1) {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				} else if (column % 5 == 2) {
					result[offset] = colorD[0]; result[offset + 1] = colorD[1]; result[offset + 2] = colorD[2];
				} else {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Three-colour column cycle that mirrors on odd rows: even rows run A, B, C by column % 3 and
	 * odd rows run C, B, A, so colorB stays in the same columns while colorA and colorC swap.
	 */
	public byte[] createcolorsV_4jk2(byte[] colorA, byte[] colorB, byte[] colorC, byte[] colorD, int rows, int columns)
	{
		byte[] result = new byte[pixelCount << 2];
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (row % 2 == 0) {
					if (column % 3 != 0) {
						if (column % 3 == 1) {
							result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
						} else {
							result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
						}
					} else {
						result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
					}
				} else if (column % 3 == 0) {
					result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
				} else if (column % 3 == 1) {
					result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
				} else {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				}
				offset += 3;
			}
		}
		return result;
	}
	
	/**
	 * Two-column checker of three colours: even rows alternate A, B by column parity and odd rows
	 * alternate C, A, so colorA falls on a diagonal pattern.
	 */
	public byte[] createcolorsV_2jk(byte[] colorA, byte[] colorB, byte[] colorC, int rows, int columns)
	{
		byte[] result = new byte[pixelCount * 3];
		int offset = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (row % 2 == 0) {
					if (column % 2 != 0) {
						result[offset] = colorB[0]; result[offset + 1] = colorB[1]; result[offset + 2] = colorB[2];
					} else {
						result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
					}
				} else if (column % 2 == 0) {
					result[offset] = colorC[0]; result[offset + 1] = colorC[1]; result[offset + 2] = colorC[2];
				} else {
					result[offset] = colorA[0]; result[offset + 1] = colorA[1]; result[offset + 2] = colorA[2];
				}
				offset += 3;
			}
		}
		return result;
	}

	/**
	 * Builds the shape; does nothing by default,
	 * subclasses that generate a surface override these methods.
	 */
	public void create(int side, int shapeType) {
	}

	public void create(int side, int shapeType, byte[] inputLeft, byte[] inputRight) {
	}

	public void create(int side, int shapeType, byte[] inputLeft, byte[] inputRight, byte[] inputPower) {
	}
}
