	/**
	 * Builds a sphere-like grid of points for a background mesh. The constructor sizes every array
	 * from vertexCount and rowCount, and columnCount is their integer quotient: 400 and 20 give 20
	 * columns, and any leftover points stay at the origin. Each create path first fills texels
	 * (two bytes per point) or colors (four bytes per point) through inherited generators, then
	 * calls computeVertices. That method sweeps the row and column angles over a full turn, scales
	 * each point and truncates it to short x, y, z triples. pointIndex is never reset, so
	 * computeVertices may run only once per instance, and radius times scale must stay within the
	 * short range.
	 */
	public class BGShapeE extends AstralShape{
		
		private int rowCount;
		private int columnCount;
		private float scale;
		private float radius;
		private float z;
		private float x;
		private float y;
		private float column;
		private float row;
		private float[][] points;
		private short[] vertices;
		private int[] stripCounts;
		private int pointIndex = 0;
		
		public BGShapeE(int vertexCount, int rowCount, float scale, float radius){
			super();
			
			this.rowCount = rowCount;
			this.scale = scale;
			
			this.pixelCount = vertexCount;
			
			this.radius = radius;
			
			this.columnCount = this.pixelCount/this.rowCount;
			
			this.points = new float[this.pixelCount][3];
			
			this.stripCounts = new int[1];
			
			this.vertices = new short[this.pixelCount*3];
		}
		
		public short[] getVertices(){
			return this.vertices;
		}
		
		public int[] getstripCounts(){
			return this.stripCounts;
		}
		public byte[] getTexels(){
			return this.texels;
		}
		
		public void createDetailedTexture(int detailLevel,int flag){
				
			this.texels = new byte[this.pixelCount << 1];
						
			createTexels20();
			
			computeVertices(flag);
		}
		
		public void create(byte[] addRed,byte[] addGreen,byte[] addBlue,int mode,int flag){
			
			if(mode == 1){
				this.texels = new byte[this.pixelCount << 1];
				createTexels20RowsWith3();
			}
			else
			{
				this.colors = new byte[this.pixelCount<<2];
			}
			computeVertices(flag);
		}
		
		public void create(int mode,int flag){
			this.texels = new byte[this.pixelCount << 1];
			createTexels20RowsWith3();
			computeVertices(flag);
		}
		
		public byte[] getColors(){
			return this.colors;
		}
		
		// Places the points on a sphere, row by row, and converts them to short vertex coordinates.
		private void computeVertices(int flag){
		
			
			for (this.row = 0.0F; this.row < this.rowCount; this.row += 1.0F) {
				
				for (this.column = 0.0F; this.column < this.columnCount; this.column += 1.0F)
	        	{        		      		
	    			double cosColumn = Math.cos((6.283185307179586D * this.column) / this.columnCount);
	    			double sinRow = Math.sin((6.283185307179586D * this.row) / this.rowCount);
	    			double sinColumn = Math.sin((6.283185307179586D * this.column) / this.columnCount);
	    			double cosRow = Math.cos((6.283185307179586D * this.row) / this.rowCount);
	    			this.x = (float) ( (this.radius * cosColumn ) * sinRow);
	    			this.y = (float) ((this.radius * sinColumn ) * sinRow);
	    			this.z = (float) ((this.radius * cosRow));
	    			
	    			points[this.pointIndex][0] = this.x * this.scale;
	    			points[this.pointIndex][1] = this.y * this.scale;
	    			points[this.pointIndex][2] = this.z * this.scale;
	    			
	    			this.pointIndex++;
	        	}
			}
			
			int count = 0;
			for(int n = 0;n < this.pixelCount;n++){
				this.vertices[count++] = (short)this.points[n][0];
				this.vertices[count++] = (short)this.points[n][1];
				this.vertices[count++] = (short)this.points[n][2];
				
			}
			
		
			
			
		}
		
		
	}
