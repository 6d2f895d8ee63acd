package app.city;

import core.Calc;
import core.Game;
import java.util.Vector;

import kairo.android.gfx.ImageOptions;
import kairo.android.math.MathUtil;
import kairo.android.tools.Values;
import kairo.android.ui.Graphics;
import kairo.android.ui.Image;
import kairo.android.ui.ImageSet;
import kairo.android.ui.TextBox;

import model.Advertisement;
import model.Bank;
import model.Budget;
import model.Campaign;
import model.Company;
import model.Contract2;
import model.Employee;
import model.Facility2;
import model.Product;
import model.Project;
import view.Frames;
import work.Job;

public final class ActionPanel extends BasePanel{
	//calcRatesの結果を入れる共有の配列
	private static int[] t=new int[3];
	public int[] menu2;
	public int[][] menu;
	public Vector tent;
	public int offset1;
	private int[][] menuItems;
	private int obase2;
	private int[] area;
	private int ocur5;
	private int scur;
	private int otime2;
	private TextBox outer;//大きい文字箱
	private int[] ocost;
	private int sbase;
	private ImageSet[] Sheet;//画像の管理
	public int otype3;
	public boolean oinfo;
	public String title2;
	public int obase;
	public int oindex;
	public Job jsucc;
	public Advertisement main;
	private int aHeight= 26;
	public int otype;//画面モード
	private int cur3;
	private int ocurx;
	private int ocury;

	//メニューを描画する。アニメーション中は枠を拡大しながら表示する
	private void drawMenu(Graphics graphics, int style, boolean showCursor){
		// Each row is 25 px plus 3 for the border, so 4 items give 103.
		int height=menuItems.length*25+3;
		// style must be 0, 1 or 2, or the lookup throws.
		int width=(new int[]{82,75,42})[style];
		int left;
		// If the menu would run past the right edge, it is shifted left so that it ends at the
		// edge.
		if(graphics.getOriginX()+width>display.getWidth()){
			left=display.getWidth()-width-graphics.getOriginX();
		}else{
			left=0;
		}
		int top=graphics.getOriginY()+height>display.getHeight()?display.getHeight()-height-graphics.getOriginY():0;
		// Mode 93 is always anchored to the bottom of the display.
		if(otype==93){
			top=display.getHeight()-height-graphics.getOriginY();
		}
		graphics.setColorRgb(43,43,43);
		graphics.fillArea(left,top,otime2*width/3,otime2*height/3);
		graphics.setColorRgb(59,93,133);
		float innerWidth=(width-1)*otime2/3;
		height--;
		graphics.fillArea(left,top,innerWidth,height*otime2/3);
		graphics.setColorRgb(43,43,43);
		graphics.fillArea(left,top,(width-1)*otime2/3,0.0F);
		for(int row=0;row<menuItems.length;row++){
			int[] item=menuItems[row];
			// otime2 runs up to 3; at 3 the frame is full size and the scale is 1000.
			int scale=otime2*1000/3;
			int frame=style*2;
			if(row==cur3){
				frame++;
			}
			g.drawImageScaled(graphics,left+1,row*25+(top+1),g.sprites.images[17],g.sprites.context,frame,scale,scale);
			int iconX=left+10;
			if(style==0){
				iconX+=10;
			}
			int rowTop=top+5+row*25;
			int textY=rowTop+4;
			int textX;
			if(otype==2){
				int icon=0;
				int id=item[0];
				if(id==18){
					icon=0;
				}
				if(id==10){
					icon=1;
				}
				if(id==25){
					icon=2;
				}
				if(id==31){
					icon=3;
				}
				if(id==21){
					icon=4;
				}
				if(id==14){
					icon=5;
				}
				if(id==0){
					icon=6;
				}
				if(aHeight==26){
					Game.drawImageCell(graphics,iconX-17,rowTop-1,g.sprites.images[13],icon,20,20);
				}else{
					Game.drawImageCell(graphics,iconX-16,rowTop+0,g.sprites.images[13],icon,17,17);
				}
				textX=width/2+left+9;
				// The row index is kept in the low bits of the hit id.
				Frames.addHitArea(graphics,8,left,top+row*25,width,25,0x20000|row);
			}else{
				if(otype==8){
					textX=iconX-4;
				}else if(otype==93){
					textX=iconX-6;
				}else{
					textX=iconX;
				}
				Frames.addHitArea(graphics,9,left,top+row*25,width,25,0x20000|row);
			}
			if(row==cur3){
				textY--;
			}
			if(item[1]==0){
				graphics.setColor(Graphics.rgb(128,128,128));
			}else if(row!=cur3){
				graphics.setColor(Graphics.rgb(0,0,0));
			}else{
				graphics.setColor(Graphics.rgb(255,255,255));
			}
			if(otype==2){
				graphics.drawStringAligned(menuLabels[item[0]],textX,textY,2);
			}else{
				graphics.drawString(menuLabels[item[0]],textX,textY);
			}

			//新着マークを付けるかどうか調べる
			int kind=item[0];
			boolean hasNew=false;
			if(kind==28||kind==21){
				int[] order=g.getProductOrder();
				// Each scan stops at the first hit, and later categories are skipped once one is
				// found; kind 21 combines several categories.
				for(int i=0;i<order.length&&!hasNew;i++){
					hasNew=g.products[order[i]].isNew;
				}
			}
			if(kind==23||kind==21){
				for(int i=0;i<g.branches.length&&!hasNew;i++){
					if(g.branches[i].state==1){
						hasNew=g.branches[i].isNew;
					}
				}
			}
			if(kind==27||kind==21){
				for(int i=0;i<g.products.length&&!hasNew;i++){
					Product product=g.products[i];
					if(product.state==1&&product.category==0&&product.hasFlag(2)&&product.getStock()>0){
						hasNew=g.products[i].isNew;
					}
				}
			}
			if(kind==22||kind==21){
				for(int i=0;i<g.projects.length&&!hasNew;i++){
					Project project=g.projects[i];
					if(project.state==1&&(!project.hasFlag(2)||project.remainingTime<=0L&&project.remainingCount<=0L)){
						hasNew=project.isNew;
					}
				}
			}
			if(kind==10||kind==12){
				for(int i=0;i<g.employees.length&&!hasNew;i++){
					Employee emp=g.employees[i];
					if(emp.state==2){
						hasNew=emp.isNew;
					}
				}
			}
			if(kind==10||kind==16){
				for(int i=0;i<g.contracts.length&&!hasNew;i++){
					Contract2 contract=g.contracts[i];
					if(contract.state==1){
						hasNew=contract.isNew;
					}
				}
			}
			if(kind==10||kind==11){
				for(int i=0;i<g.budgets.length&&!hasNew;i++){
					Budget budget=g.budgets[i];
					if(budget.state==1){
						hasNew=budget.isNew;
					}
				}
			}
			if(kind==25){
				for(int i=0;i<g.campaigns.length&&!hasNew;i++){
					Campaign campaign=g.campaigns[i];
					if(campaign.state==1){
						// Only flags up to the current level, and within the count, are
						// considered.
						for(int j=0;j<=campaign.level&&j<campaign.getCount()&&!hasNew;j++){
							hasNew=campaign.newFlags[j];
						}
					}
				}
			}
			if(kind==14||kind==36){
				for(int i=0;i<g.members.length&&!hasNew;i++){
					if(g.members[i].state==1){
						hasNew=g.members[i].isNew;
					}
				}
			}
			if(kind==14||kind==33){
				for(int i=0;i<g.deals.length&&!hasNew;i++){
					if(g.deals[i].state==1){
						hasNew=g.deals[i].isNew;
					}
				}
			}
			if(kind==14||kind==29){
				for(int i=0;i<g.employees.length&&!hasNew;i++){
					if(g.employees[i].state==2){
						hasNew=g.employees[i].isNew;
					}
				}
			}
			if(kind==31){
				for(int i=0;i<g.facilities.length&&!hasNew;i++){
					Facility2 facility=g.facilities[i];
					if(facility.state==1&&facility.isNew){
						// A facility with flag 4 or 8 counts as new only if at least one member
						// meets that condition; otherwise the loop moves on to the next facility.
						if(facility.hasFlag(4)){
							int count=0;
							for(int j=0;j<g.members.length;j++){
								if(g.members[j].isEligible()){
									count++;
								}
							}
							if(count==0){
								continue;
							}
						}
						if(facility.hasFlag(8)){
							int count=0;
							for(int j=0;j<g.members.length;j++){
								if(g.members[j].isQualified()){
									count++;
								}
							}
							if(count==0){
								continue;
							}
						}
						hasNew=true;
						break;
					}
				}
			}
			if(hasNew){
				g.sprites.drawIcon(graphics,iconX-18,rowTop-1,19);
			}
			if(row==cur3&&showCursor){
				if(Game.showsCursor(this)){
					int offsetX=0;
					if(style==2){
						offsetX=3;
					}
					int cursorX;
					if(otype==9){
						cursorX=left-8;
					}else{
						cursorX=left;
					}
					// The cursor goes to the right of a menu near the left side and to the left of
					// one further right, using a different image.
					if(left<120){
						Image image=g.sprites.images[3];
						cursorX++;
						image.draw(graphics,offsetX+(cursorX+width+1),top+5+row*25+8,g.sprites.context);
					}else{
						Image image=g.sprites.images[4];
						cursorX-=2;
						image.draw(graphics,cursorX,top+5+row*25+8,g.sprites.context);
					}
				}
			}
		}
	}

	private static void drawFrameOfSlot(Graphics outer3, int[] outer4, int fbase, int fbase2, int fbase3){
		Frames.addScrollArea(outer3,12,outer4[7]+2,outer4[6]+1,3,outer4[8]-outer4[6]-2+0,262144,Values.of(new int[]{fbase,fbase2,fbase3}));
	}

	private void drawMoveSlot(Graphics outer3,int[] outer4,int aHeight,int[] n){
		drawTable(outer3,outer4,aHeight,n,7,null);
	}

	//社員の一覧を表示する
	private void drawTable(Graphics outer3, int[] outer4, int aHeight, int[] n, int nm,boolean[] ref){
		int x=outer4[9]+10;
		drawFrameOfSlot(outer3,outer4,n.length,nm,131072);

		int posy=outer4[6]-16;

		outer3.setColorRgb(60,100,200);
		if(aHeight==0){
			outer3.drawString("\u540d\u5b57",x+20,posy);
			outer3.drawString("\u804c\u4e1a",x+55,posy);
			g.sprites.drawIconRow(outer3,outer4[7]-70,posy+4,14,4,2);

			outer3.drawStringAligned("\u5e74\u85aa",outer4[7]-10,posy,4);
		}else if(aHeight==1){
			outer3.drawString("\u540d\u5b57",x+20,posy);

			for(int i=0;i<Employee.shownStats.length;i++){
				int stat=Employee.shownStats[i];
				outer3.drawStringAligned(Employee.statNames[stat],outer4[7]-10+5+(i-Employee.shownStats.length+1)*34,posy,4);
			}
		}else if(aHeight==2){
			outer3.drawStringAligned(Employee.statNames[4],outer4[7]-65+6,posy,4);
			outer3.drawStringAligned("\u8d39\u7528",outer4[7]-10,posy,4);
		}

		int startY=outer4[6]+9;
		// Only the visible window of nm rows starting at ocur5 is drawn, 16 px apart.
		for(int itemIdx=this.ocur5;itemIdx<this.ocur5+nm&&itemIdx<n.length;itemIdx++){
			Employee emp=g.employees[n[itemIdx]];
			if(this.cur3==itemIdx){
				int w=outer4[7]-10+1;
				outer3.setColor(Game.highlightColor);
				outer3.fillBounds(x+20-1,startY-1,w,startY+12+1);
			}
			Frames.addHitArea(outer3,11,x-1,startY-1,outer4[7]-10-x+2,14,0x20000|itemIdx);
			// The clip keeps the character sprite from drawing above its own row.
			outer3.setClip(0.0f,startY+13-16,240.0f,240.0f);

			// When ref is not null, it must be at least as long as n.
			if (ref!=null&&ref[itemIdx]) {
				g.drawCharacterTinted(outer3,x+7,startY+13,1,0,emp.look,576);
				g.sprites.drawIconFrame(outer3,x-12,startY,78,0);
			}else{
				g.drawCharacter(outer3,x+7,startY+13,1,0,emp.look);
			}
			outer3.resetClip();

			outer3.setColor((this.cur3==itemIdx)?Game.selectedTextColor:Game.textColor);
			outer3.setColor((this.cur3==itemIdx)?Game.selectedTextColor:Game.textColor);
			if(aHeight==0){
				Company com=emp.getJob();
				outer3.drawString(emp.name,x + 20, startY);
				outer3.drawString(com.name, x + 55, startY);
				g.drawStars(outer3,outer4[7]-70,startY,emp.getLevel(), 2);
				outer3.drawStringAligned(formatMoney(emp.salary),outer4[7]-10,startY,4);
			}else if(aHeight==1){
				outer3.drawString(emp.name,x + 20, startY);

				for(int i=0;i<Employee.shownStats.length;i++){
					int valX=emp.getStat(Employee.shownStats[i]);

					outer3.drawNumber(valX,outer4[7]-10+(i-Employee.shownStats.length+1)*34,startY);
				}
			}else if(aHeight==2){
				outer3.drawString(emp.label,x+20,startY);

				int cur=4;
				outer3.drawNumber(emp.getStat(cur),outer4[7]-65,startY);
				outer3.drawStringAligned(formatMoney(emp.getCost()),outer4[7]-10,startY, 4);
			}

			if(Game.showsCursor(this)&&this.cur3==itemIdx){
				// menu2 is indexed by the cursor row, so it must cover every row when it is not
				// empty.
				if(this.menu2.length>0&&this.menu2[this.cur3]>-10){
					g.sprites.images[4].draw(outer3,x-12,startY +6,g.sprites.context);
				}
			}
			startY+=16;
		}
	}

	//定期購読の人数の表と増減を表示する
	private void drawTrendFooter(Graphics outer, int[] outer4, boolean fclip){
		int x = outer4[9]+10;
		int posy = outer4[6]-16;

		outer.setColorRgb(30,30,30);
		outer.drawString(g.record.names[0]+"\u7684\u5b9a\u671f\u8ba2\u9605",outer4[9]+5,posy);
		int sum=Calc.sum(g.subscribers);
		if (this.otype3 == 2){
			sum+=Calc.sum(this.menu2);
		}
		outer.setColorRgb(30,30,30);
		outer.drawNumber(sum,outer4[7]-5,posy);
		int ysub=outer4[6]+8;
		// tp=-1 draws the column headers; the rows after it use index tp*2+ser, 0 to 9, so
		// subscribers and menu2 need at least 10 entries.
		for(int tp=-1;tp<5;tp++){
			if(tp>=0){
				outer.setColorRgb(60,100,200);
				outer.drawString(Employee.rowNames[tp],x,ysub);
			}
			for(int ser=0;ser<2;ser++){
				int[] w=g.columnBounds(x+40,outer4[7]-5,5,ser,2);
				int mid=w[2];
				if(tp==-1){
					g.sprites.drawIconFrame(outer,mid-22,ysub+12,98,ser);
					outer.setColorRgb(60,100,200);
					outer.drawStringAligned(Employee.columnNames[ser],mid,ysub,2);
				}else{
					int t=tp*2+ser;
					int col=w[0]+18;
					if(this.otype==35){
						if(this.otype3==0){
							if(this.menu2[t]==0){
								
							}else if((8<=this.otime2&&this.otime2<=18)||(28<=this.otime2&&this.otime2<=48)){
								String buf=String.valueOf(this.menu2[t]);
								if(this.menu2[t]>0){
									buf="+"+buf;
								}
								if(this.menu2[t]>0){
									outer.setColorRgb(0,0,255);
								}else{
									outer.setColorRgb(255,0,0);
								}
								outer.drawStringAligned(buf,col,ysub,4);
							}
						}else if(this.otype3==1||this.otype3==2){
							int y=ysub;
							if(this.menu2[t]>0){
								outer.setColorRgb(0,0,255);
							}else if(this.menu2[t]<0){
								outer.setColorRgb(255,0,0);
							}else{
								outer.setColorRgb(30,30,30);
							}

							//数字を下からせり上げる
							if(this.otype3==1){
								// The number starts 12 px low and reaches its row at otime2=12;
								// the clip hides the part below the row.
								y-=Game.min(this.otime2,12)-12;
							}

							outer.setClip(0.0f, ysub, 240.0f, 12.0f);
							outer.drawNumber((long)(g.subscribers[t]+menu2[t]),col,y);
							outer.resetClip();
						}
					}else{
						outer.setColorRgb(30,30,30);
						outer.drawNumber(g.subscribers[t],col,ysub);
					}
					col+=2;
					int count=g.subscribers[t];
					if(this.otype==35&&this.otype3==2){
						count+=this.menu2[t];
					}
					if(count>0){
						int r=MathUtil.interpolate(1,w[1]-col,999,count,0);
						outer.setColorRgb(0,0,0);
						outer.fillRect(col,ysub+1,r,10.0f);
						if(r-1>0){
							outer.setColorRgb(60,100,200);
							outer.fillRect(col,ysub+1,r-1,9.0f);
						}
					}
				}
			}
			ysub+=20;
		}
		int footY=outer4[8]+4;
		outer.setColorRgb(60,100,200);
		outer.drawString("\u53bb\u5e74\u5f00\u59cb\u7684\u5168\u4f53\u4e0a\u5347\u7387",outer4[9]+10,footY);
		// Change compared with record value 28; the sign and the absolute value are drawn
		// separately.
		int i0=sum-g.record.values[28];
		outer.setColorRgb(30,30,30);
		if(i0<0){
			outer.setColorRgb(255,0,0);
		}
		outer.drawStringAligned(i0<0?"-":"+",outer4[7]-14-32-6,footY,4);
		outer.drawStringAligned(Math.abs(i0)+"\u4eba",outer4[7]-14,footY,4);

		if(this.oinfo){
			g.sprites.drawIcon(outer,outer4[7]-5,outer4[2]-3,40);

			g.sprites.images[40].animate();
		}
		if(fclip){
			Frames.flush();
		}
	}

	//確率を計算して共有の配列に入れて返す(0:現在,1:上限,2:-1/0/1の傾向)
	private int[] calcRates(Bank bank, int cat){
		// Categories up to 5 add nothing; category 9 adds 4*150/100=6 points.
		int base=Game.max(cat-5,0)*150/100;
		// The result is the shared static array, so each call overwrites the previous one; copy
		// the values before calling again.
		int[] result=t;
		int p=g.getScore()+base;
		int req=bank.getRequirement();
		int min=Game.max(req-(req/5+30),0);
		// Maps the score onto a band around the requirement. With req=100: min=50, upper=130, so a
		// score of 90 gives (90-50)*100/80=50.
		int res=(p-min)*100/(Game.max(req+(req/10+20),0)-min);
		// The rate always ends up between 5 and 95; categories below 5 are scaled down first.
		res=Game.clamp(cat<5?res*MathUtil.interpolate(75,100,5,cat,0)/100:res,5,95);
		if(min-20<=res){
			res=Game.max(res,5);
		}
		result[0]=res;
		result[2]=0;
		// Trend is -1 at the floor of 5, 1 at the ceiling of 95, and 0 in between.
		if(res<=5){
			result[2]=-1;
		}else if(res>=95){
			result[2]=1;
		}

		int f;
		// Bonus for the upper rate: 30 while record value 36 is 0, otherwise 5, 7 or 10 for level
		// 1, 2 or 3 and 0 for any other level.
		if(g.record.values[36]==0){
			f=30;
		}else{
			int level=g.record.values[37];
			f=level==1?5:0;
			if(level==2){
				f=7;
			}
			if(level==3){
				f=10;
			}
		}

		int p2=f+(base+g.getScore());
		int req2=bank.getRequirement();
		int min2=Game.max(req2-(req2/5+30),0);
		int res2=(p2-min2)*100/(Game.max(req2+(req2/10+20),0)-min2);
		res2=Game.clamp(cat<5?res2*MathUtil.interpolate(75,100,5,cat,0)/100:res2,5,95);
		result[1]=min2-20<=res2?Game.max(res2,5):res2;
		// An upper rate of 95 or more is reported as 100.
		if(result[1]>=95){
			result[1]=100;
		}
		return result;
	}

	private int[] drawTextBox(Graphics graphics, String text, int x, int y, int width, boolean wrap, int lineCount, boolean center){
		return g.drawTextPanel(graphics,text,x,y,width,wrap,lineCount,center,this,scur);
	}

	private int[] drawText(Graphics graphics, String text, int x, int y, int width, boolean wrap, boolean center){
		return drawTextBox(graphics,text,x,y,width,wrap,1,center);
	}

	public static ActionPanel createFromTable(int type, String source) {
		Game g=Game.getInstance();
		String title=g.format(g.templates[type],source);
		ActionPanel w=new ActionPanel();
		w.otype=14;
		w.ocurx=0;
		w.ocury=0;
		w.cur3=0;
		w.title2=title;
		w.outer=new TextBox();
		w.outer.setSize(146.0f,106.0f);
		w.outer.setTextColor(Graphics.rgb(37,35,54));
		w.outer.setLineGap(6);
		w.outer.setText(title);
		w.outer.layout();
		w.obase=0;
		// Rounds the approximate line count up to whole groups of six; a 100 px text gives
		// (106/18+5)/6=1 and a 200 px text gives 2.
		w.obase2=((w.outer.getHeight()+6)/18+5)/6;

		return w;
	}

	public static ActionPanel createSimple(String type){
		return createNamed(1,type,"");
	}

	//表示する画像を切り替える。別の画像は解放する
	private void setSheet(int type){
		int id=this.area[type];

		// Only one sheet is kept loaded. Switching releases every other sheet first, and the timer
		// and costs are reset only when a new sheet is actually loaded.
		if(this.Sheet[id]==null){
			for(int i=0;i<this.Sheet.length;i++){
				if(this.Sheet[i]!=null){
					this.Sheet[i].release();
				}
				this.Sheet[i]=null;
			}
			this.Sheet[id]=(new ImageSet("img"+id+".inf","seb"+id+".inf"));
			this.Sheet[id].load(ImageOptions.of(1,2));

			otime2=0;
			if(ocost!=null){
				for(int i = 0;i < ocost.length; i++){
					ocost[i]=0;
				}
			}

			// The start value is set only for these sheet ids while otype is 10; other ids keep
			// the previous sbase.
			if(otype==10){
				if(id==0){
					sbase=8;
				}
				if(id==7){
					sbase=8;
				}
				if(id==5){
					sbase=8;
				}
				if(id==1){
					sbase=9;
				}
			}
		}
	}
}
